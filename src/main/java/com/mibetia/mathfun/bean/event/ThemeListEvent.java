/*
 * Event object carrying the BaseEvent code, a ThemeListResp, and a grade id string. A receiver can
 * compare the grade id against its own grade and ignore responses meant for other grades.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.ThemeListResp;

public class ThemeListEvent extends BaseEvent {
    private String gradeId;  //从哪个选项卡发起的请求
    private ThemeListResp resp;

    public ThemeListEvent(int code, String gradeId, ThemeListResp resp) {
        super(code);
        this.gradeId = gradeId;
        this.resp = resp;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public ThemeListResp getResp() {
        return resp;
    }

    public void setResp(ThemeListResp resp) {
        this.resp = resp;
    }
}
