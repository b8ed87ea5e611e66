/*
 * Stand-in in stubs/ for the WeChat payment SDK (a payment app, not rebuilt here): a payment
 * request as the server's WeChat order gives it.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
