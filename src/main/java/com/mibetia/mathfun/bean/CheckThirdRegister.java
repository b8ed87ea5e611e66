/*
 * Answer that carries, in a nested ResultBean, the account, password, user name and icon URL bound
 * to a third-party login, beside BaseResp's code and message. getResult is null until set, so a
 * reader checks it before using any field.
 */
package com.mibetia.mathfun.bean;

/**
 * The account that a third-party login is bound to.
 */
public class CheckThirdRegister extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * All four fields are Strings with no defaults; an unset one reads as null.
     */
    public static class ResultBean {
        private String account;
        private String password;
        private String userName;
        private String thIconUrl;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getThIconUrl() {
            return thIconUrl;
        }

        public void setThIconUrl(String thIconUrl) {
            this.thIconUrl = thIconUrl;
        }
    }
}
