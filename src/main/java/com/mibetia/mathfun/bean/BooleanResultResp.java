package com.mibetia.mathfun.bean;

/**
 * An answer whose result is a yes or no.
 */
public class BooleanResultResp extends BaseResp {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
