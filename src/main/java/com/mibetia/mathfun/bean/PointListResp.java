/*
 * Holds the points list response: a list of entries, each with a date held as a long, a points
 * count and a sign flag, all through plain getters and setters. Nothing here derives or checks
 * these values, so their meaning depends on the code that fills and reads them.
 */
package com.mibetia.mathfun.bean;

import java.util.List;

/**
 * 积分列表的响应。
 */
public class PointListResp extends BaseResp {


    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private long currDate;
        private int signPointNum;
        private boolean sign;

        public long getCurrDate() {
            return currDate;
        }

        public void setCurrDate(long currDate) {
            this.currDate = currDate;
        }

        public int getSignPointNum() {
            return signPointNum;
        }

        public void setSignPointNum(int signPointNum) {
            this.signPointNum = signPointNum;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }
    }
}
