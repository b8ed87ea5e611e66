/*
 * Stand-in in stubs/ for the WeChat payment SDK (a payment app, not rebuilt here): the link to the
 * WeChat app.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean sendReq(PayReq req);
}
