/*
 * Event object carrying the BaseEvent code, a ValidAccountResp, and the account string that was
 * checked. A receiver gets the account and its result together in the constructor and can replace
 * either through the setters.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.ValidAccountResp;

public class ValidAccountEvent extends BaseEvent {
    private ValidAccountResp resp;
    private String account;

    public ValidAccountEvent(int code, ValidAccountResp resp, String account) {
        super(code);
        this.resp = resp;
        this.account = account;
    }

    public ValidAccountResp getResp() {
        return resp;
    }

    public void setResp(ValidAccountResp resp) {
        this.resp = resp;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
