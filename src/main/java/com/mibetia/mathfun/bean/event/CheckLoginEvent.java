/*
 * Event object that pairs an integer code, kept by the BaseEvent superclass, with a
 * CheckLoginResp; the setter can replace the response after construction.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.CheckLoginResp;

public class CheckLoginEvent extends BaseEvent {
    private CheckLoginResp loginResp;

    public CheckLoginEvent(int code, CheckLoginResp loginResp) {
        super(code);
        this.loginResp = loginResp;
    }

    public CheckLoginResp getLoginResp() {
        return loginResp;
    }

    public void setLoginResp(CheckLoginResp loginResp) {
        this.loginResp = loginResp;
    }
}
