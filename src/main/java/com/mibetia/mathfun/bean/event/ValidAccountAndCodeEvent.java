/*
 * Event object pairing the integer code passed to BaseEvent with a ValidAccountAndCodeResp; the
 * setter can replace the response after construction.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.ValidAccountAndCodeResp;

public class ValidAccountAndCodeEvent extends BaseEvent {
    private ValidAccountAndCodeResp resp;

    public ValidAccountAndCodeEvent(int code, ValidAccountAndCodeResp resp) {
        super(code);
        this.resp = resp;
    }

    public ValidAccountAndCodeResp getResp() {
        return resp;
    }

    public void setResp(ValidAccountAndCodeResp resp) {
        this.resp = resp;
    }
}
