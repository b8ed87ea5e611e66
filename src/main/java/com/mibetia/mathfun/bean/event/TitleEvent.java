package com.mibetia.mathfun.bean.event;

/**
 * A new title that a page asks for through the JS bridge.
 */
public class TitleEvent {
    private String title;

    public TitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
