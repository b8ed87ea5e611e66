/*
 * Event with no payload beyond the integer code handed to BaseEvent.
 */
package com.mibetia.mathfun.bean.event;

public class VerCodeEvent extends BaseEvent {

    public VerCodeEvent(int code) {
        super(code);
    }
}
