/*
 * Event object pairing the integer code passed to BaseEvent with an OrderCenterResp, which the
 * setter can replace.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.OrderCenterResp;

public class OrderCenterEvent extends BaseEvent {
    private OrderCenterResp resp;

    public OrderCenterEvent(int code, OrderCenterResp resp) {
        super(code);
        this.resp = resp;
    }

    public OrderCenterResp getResp() {
        return resp;
    }

    public void setResp(OrderCenterResp resp) {
        this.resp = resp;
    }
}
