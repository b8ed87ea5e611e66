/*
 * Event object pairing the integer code passed to BaseEvent with a ProjectListResp, which the
 * setter can replace.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.ProjectListResp;

public class ProjectListEvent extends BaseEvent {
    private ProjectListResp resp;

    public ProjectListEvent(int code, ProjectListResp resp) {
        super(code);
        this.resp = resp;
    }

    public ProjectListResp getResp() {
        return resp;
    }

    public void setResp(ProjectListResp resp) {
        this.resp = resp;
    }
}
