/*
 * Standalone event that does not extend BaseEvent and carries one boxed Boolean flag, which may be
 * null.
 */
package com.mibetia.mathfun.bean.event;

public class CloseEvent {
    private Boolean close;

    public CloseEvent(Boolean close) {
        this.close = close;
    }

    public Boolean getClose() {
        return close;
    }

    public void setClose(Boolean close) {
        this.close = close;
    }
}
