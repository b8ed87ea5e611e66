/*
 * Answer whose nested ResultBean holds the user name and password of the account a phone login
 * resolves to. getResult stays null until set, and both strings are null when never given.
 */
package com.mibetia.mathfun.bean;

/**
 * The account that a phone and code log in as.
 */
public class LoginPhoneResp extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String userName;
        private String password;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
