/*
 * Event object pairing the integer code passed to BaseEvent with a SignAddResp, which the setter
 * can replace.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.SignAddResp;

public class SignAddEvent extends BaseEvent {
    private SignAddResp resp;

    public SignAddEvent(int code, SignAddResp resp) {
        super(code);
        this.resp = resp;
    }

    public SignAddResp getResp() {
        return resp;
    }

    public void setResp(SignAddResp resp) {
        this.resp = resp;
    }
}
