package com.mibetia.mathfun.bean.event;

/**
 * Base of the EventBus events: code 0 when the request got an answer, 1 when it failed.
 */
public class BaseEvent {
    private int code;

    public BaseEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
