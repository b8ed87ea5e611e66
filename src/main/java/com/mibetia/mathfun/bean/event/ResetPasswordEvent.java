/*
 * Event object carrying the BaseEvent code, a generic BaseResp, and the account string the
 * response concerns. A receiver can tell which account the result belongs to without keeping its
 * own state.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.BaseResp;

/**
 * 重置密码后的回调
 */
public class ResetPasswordEvent extends BaseEvent {
    private BaseResp resp;
    private String account;

    public ResetPasswordEvent(int code, BaseResp resp, String account) {
        super(code);
        this.resp = resp;
        this.account = account;
    }

    public BaseResp getResp() {
        return resp;
    }

    public void setResp(BaseResp resp) {
        this.resp = resp;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
