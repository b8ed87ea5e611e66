/*
 * Event object carrying the BaseEvent code plus a StringResultResp response and a separate int
 * type. All three values are set in the constructor.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.StringResultResp;

public class OrderPayEvent extends BaseEvent {
    /**
     * Independent of the code stored by BaseEvent; the two ints are kept apart.
     */
    private int type;
    private StringResultResp resp;

    public OrderPayEvent(int code, int type, StringResultResp resp) {
        super(code);
        this.type = type;
        this.resp = resp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StringResultResp getResp() {
        return resp;
    }

    public void setResp(StringResultResp resp) {
        this.resp = resp;
    }
}
