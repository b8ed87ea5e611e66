/*
 * Event object pairing the integer code passed to BaseEvent with a MathFunListResp, which the
 * setter can replace.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.MathFunListResp;

public class MathFunListEvent extends BaseEvent {
    private MathFunListResp resp;

    public MathFunListEvent(int code, MathFunListResp resp) {
        super(code);
        this.resp = resp;
    }

    public MathFunListResp getResp() {
        return resp;
    }

    public void setResp(MathFunListResp resp) {
        this.resp = resp;
    }
}
