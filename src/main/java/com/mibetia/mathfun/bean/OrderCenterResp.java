/*
 * Answer listing orders: result is a List of ResultBean, one per order, each with an id, product
 * name, price, pay method, pay status and creation time. The list is null until set, which differs
 * from an empty list, so readers must tell the two apart.
 */
package com.mibetia.mathfun.bean;

import java.util.List;

/**
 * The user's orders.
 */
public class OrderCenterResp extends BaseResp {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String id;
        private String productName;
        /**
         * price is an int with no unit stated here; when unset it reads 0.
         */
        private int price;
        private String payMethod;
        private String payStatus;
        /**
         * createTime is a raw long, not a date; any formatting is left to whoever shows it.
         */
        private long createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
