/*
 * Server answer to an account check, extending BaseResp with a nested result that holds what the
 * account is bound to. Both classes only hold fields with getters and setters and run no logic of
 * their own.
 */
package com.mibetia.mathfun.bean;

/**
 * What an account is bound to: its type (1 phone, 2 mail), phone and mail.
 */
public class ValidAccountResp extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * The binding type tells which of phone and email is the bound contact.
         */
        private int type;
        private String phone;
        private String email;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
