package com.mibetia.mathfun.bean;

/**
 * An answer whose result is one string.
 */
public class StringResultResp extends BaseResp {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
