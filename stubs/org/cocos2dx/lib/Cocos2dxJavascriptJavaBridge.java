package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so each script is logged under one tag. */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJS";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
