/*
 * Event with no payload beyond the integer code handed to BaseEvent.
 */
package com.mibetia.mathfun.bean.event;

public class ReloadUserEvent extends BaseEvent {

    public ReloadUserEvent(int code) {
        super(code);
    }
}
