/*
 * Event object pairing the integer code passed to BaseEvent with a UserInfoResp, which the setter
 * can replace.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.UserInfoResp;

public class UserInfoEvent extends BaseEvent {
    private UserInfoResp resp;

    public UserInfoEvent(int code, UserInfoResp resp) {
        super(code);
        this.resp = resp;
    }

    public UserInfoResp getResp() {
        return resp;
    }

    public void setResp(UserInfoResp resp) {
        this.resp = resp;
    }
}
