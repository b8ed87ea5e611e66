/*
 * Stand-in in stubs/ for the WeChat payment SDK (a payment app, not rebuilt here). No WeChat app
 * takes the request: sendReq always answers false, so no order is ever paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return req -> false;
    }
}
