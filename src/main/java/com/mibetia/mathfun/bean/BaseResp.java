package com.mibetia.mathfun.bean;

/**
 * Common part of every server answer: its code and message.
 */
public class BaseResp {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
