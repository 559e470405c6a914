package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's response: 0 is success, -2 a cancelled payment. */
public class BaseResp {
    public int errCode;
}
