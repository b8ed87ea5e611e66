/*
 * Answer for a theme's ranking: a ResultBean with a list of ListBean rows and a separate mine row
 * of the same type. Because mine uses ListBean, the user's own entry carries the same order
 * number, user id, name, head icon and access count as every listed row, and can be shown with the
 * same code.
 */
package com.mibetia.mathfun.bean;

import java.util.List;

/**
 * A theme's ranking and the user's own row in it.
 */
public class RankingThemeResp extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<ListBean> list;
        /**
         * mine is its own reference and null until set; nothing here requires it to be one of the
         * objects in list.
         */
        private ListBean mine;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public ListBean getMine() {
            return mine;
        }

        public void setMine(ListBean mine) {
            this.mine = mine;
        }

        public static class ListBean {
            /**
             * orderNum and accessCount are ints that read 0 when unset.
             */
            private int orderNum;
            private String userId;
            private String userName;
            private String headIcon;
            private int accessCount;

            public int getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(int orderNum) {
                this.orderNum = orderNum;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public void setHeadIcon(String headIcon) {
                this.headIcon = headIcon;
            }

            public int getAccessCount() {
                return accessCount;
            }

            public void setAccessCount(int accessCount) {
                this.accessCount = accessCount;
            }
        }
    }
}
