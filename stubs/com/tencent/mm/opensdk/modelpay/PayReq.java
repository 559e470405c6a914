package com.tencent.mm.opensdk.modelpay;

/** Stand-in for the WeChat SDK's payment request (a billing service, not rebuilt here). */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
