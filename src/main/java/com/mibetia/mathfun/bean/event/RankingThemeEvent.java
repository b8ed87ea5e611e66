/*
 * Event object pairing the integer code passed to BaseEvent with a RankingThemeResp, which the
 * setter can replace.
 */
package com.mibetia.mathfun.bean.event;

import com.mibetia.mathfun.bean.RankingThemeResp;

public class RankingThemeEvent extends BaseEvent {
    private RankingThemeResp resp;

    public RankingThemeEvent(int code, RankingThemeResp resp) {
        super(code);
        this.resp = resp;
    }

    public RankingThemeResp getResp() {
        return resp;
    }

    public void setResp(RankingThemeResp resp) {
        this.resp = resp;
    }
}
