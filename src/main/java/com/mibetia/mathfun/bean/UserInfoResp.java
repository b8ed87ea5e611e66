/*
 * Answer about the user's account: a ResultBean with a service end time, a show-buy-button flag
 * and a UserPointResp holding a point level name, a current point count and a level maximum.
 * UserPointResp is declared beside ResultBean rather than inside it, and is reached only through
 * ResultBean's getUserPoint.
 */
package com.mibetia.mathfun.bean;

/**
 * The user's account: its expiry and its points.
 */
public class UserInfoResp extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * serviceEndTime is a raw long that reads 0 when unset; no unit or conversion is applied
         * here.
         */
        private long serviceEndTime;
        private boolean showBuyBtn;
        private UserPointResp userPoint;

        public long getServiceEndTime() {
            return serviceEndTime;
        }

        public void setServiceEndTime(long serviceEndTime) {
            this.serviceEndTime = serviceEndTime;
        }

        public boolean isShowBuyBtn() {
            return showBuyBtn;
        }

        public void setShowBuyBtn(boolean showBuyBtn) {
            this.showBuyBtn = showBuyBtn;
        }

        public UserPointResp getUserPoint() {
            return userPoint;
        }

        public void setUserPoint(UserPointResp userPoint) {
            this.userPoint = userPoint;
        }
    }

    /**
     * Any of result, userPoint or pointLevel can be null when unset, so a reader walks the chain
     * with checks.
     */
    public static class UserPointResp {
        private String pointLevel;
        private int currPointNum;
        private int levelMaxNum;

        public String getPointLevel() {
            return pointLevel;
        }

        public void setPointLevel(String pointLevel) {
            this.pointLevel = pointLevel;
        }

        public int getCurrPointNum() {
            return currPointNum;
        }

        public void setCurrPointNum(int currPointNum) {
            this.currPointNum = currPointNum;
        }

        public int getLevelMaxNum() {
            return levelMaxNum;
        }

        public void setLevelMaxNum(int levelMaxNum) {
            this.levelMaxNum = levelMaxNum;
        }
    }
}
