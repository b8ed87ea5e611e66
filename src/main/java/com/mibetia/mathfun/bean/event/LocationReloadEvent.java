/*
 * Event with no payload beyond the integer code handed to BaseEvent.
 */
package com.mibetia.mathfun.bean.event;

public class LocationReloadEvent extends BaseEvent {

    public LocationReloadEvent(int code) {
        super(code);

    }
}
