/*
 * Event object pairing the integer code passed to BaseEvent with a PointListResp; the setter can
 * replace the response after construction.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.PointListResp;

public class PointListEvent extends BaseEvent {
    private PointListResp pointListResp;

    public PointListEvent(int code, PointListResp pointListResp) {
        super(code);
        this.pointListResp = pointListResp;
    }

    public PointListResp getPointListResp() {
        return pointListResp;
    }

    public void setPointListResp(PointListResp pointListResp) {
        this.pointListResp = pointListResp;
    }
}
