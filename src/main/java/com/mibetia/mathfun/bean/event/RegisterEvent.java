package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.BaseResp;

/**
 * Carries the answer to a registration along with the status code passed to BaseEvent.
 */
public class RegisterEvent extends BaseEvent {
    private BaseResp resp;

    public RegisterEvent(int code, BaseResp resp) {
        super(code);
        this.resp = resp;
    }

    public BaseResp getResp() {
        return resp;
    }

    public void setResp(BaseResp resp) {
        this.resp = resp;
    }
}
