/*
 * Event object pairing the integer code passed to BaseEvent with a CheckVersionResp, which the
 * setter can replace.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.CheckVersionResp;

public class CheckVersionEvent extends BaseEvent {
    private CheckVersionResp resp;

    public CheckVersionEvent(int code, CheckVersionResp resp) {
        super(code);
        this.resp = resp;
    }

    public CheckVersionResp getResp() {
        return resp;
    }

    public void setResp(CheckVersionResp resp) {
        this.resp = resp;
    }
}
