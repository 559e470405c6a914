package prisavex.game.antikid;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int black=0x7f010000;
        public static final int blue=0x7f010001;
        public static final int darkgrey=0x7f010002;

        public static final int grey=0x7f010003;
        public static final int lightgrey=0x7f010004;
        public static final int lightransparent=0x7f010005;
        public static final int navpage=0x7f010006;
        public static final int semitransparent=0x7f010007;
        public static final int toasterro=0x7f010008;
        public static final int transparent=0x7f010009;

        public static final int white=0x7f01000a;
    }
    public static final class layout {
        public static final int pay_result=0x7f020000;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int pay_result_callback_msg=0x7f040001;
        public static final int pay_result_tip=0x7f040002;
    }
    public static final class style {
        public static final int NavPage=0x7f050000;

    }
}
