/*
 * Event object pairing an integer code with a ThemeGradeListResp. HomeFragment reads the response
 * only when the code is 0.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.ThemeGradeListResp;

public class ThemeGradeListEvent extends BaseEvent {
    private ThemeGradeListResp resp;

    public ThemeGradeListEvent(int code, ThemeGradeListResp resp) {
        super(code);
        this.resp = resp;
    }

    public ThemeGradeListResp getResp() {
        return resp;
    }

    public void setResp(ThemeGradeListResp resp) {
        this.resp = resp;
    }
}
