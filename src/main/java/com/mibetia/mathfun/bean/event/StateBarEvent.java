/*
 * Event with no payload beyond the integer code handed to BaseEvent.
 */
package com.mibetia.mathfun.bean.event;

public class StateBarEvent extends BaseEvent {
    public StateBarEvent(int code) {
        super(code);
    }
}
