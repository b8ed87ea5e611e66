/*
 * Holds the plan list response: a current-time int plus the plan entries, all through plain
 * getters and setters. Each entry also carries a checked flag, which SubjectPackageAdapter uses to
 * track the single selected plan in its list.
 */
package com.mibetia.mathfun.bean;

import java.util.List;

/**
 * 套餐列表的响应：当前时间和套餐详情的List
 */
public class MathFunListResp extends BaseResp {


    private int currentTime;

    private List<ResultBean> result; //Bean中数据

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {    //套餐的内容
        private int funmathType;
        /**
         * SubjectPackageAdapter turns this into the duration label: 1 gives "月", 12 gives "年", and
         * any other value, such as 6, gives "6个月".
         */
        private int funmathMonth;
        /**
         * Displayed divided by 100.0. For example, 2990 shows as ¥29.9元.
         */
        private int funmathPrice;   //套餐价格
        private String funmathName;
        private String funmathDesc;
        /**
         * Defaults to false. It is changed by row taps in SubjectPackageAdapter, which keeps at
         * most one entry true.
         */
        private boolean checked;  //列表中的选中状态

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getFunmathType() {
            return funmathType;
        }

        public void setFunmathType(int funmathType) {
            this.funmathType = funmathType;
        }

        public int getFunmathMonth() {
            return funmathMonth;
        }

        public void setFunmathMonth(int funmathMonth) {
            this.funmathMonth = funmathMonth;
        }

        public int getFunmathPrice() {
            return funmathPrice;
        }

        public void setFunmathPrice(int funmathPrice) {
            this.funmathPrice = funmathPrice;
        }

        public String getFunmathName() {
            return funmathName;
        }

        public void setFunmathName(String funmathName) {
            this.funmathName = funmathName;
        }

        public String getFunmathDesc() {
            return funmathDesc;
        }

        public void setFunmathDesc(String funmathDesc) {
            this.funmathDesc = funmathDesc;
        }



    }
}
