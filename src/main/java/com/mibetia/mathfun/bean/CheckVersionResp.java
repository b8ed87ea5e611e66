/*
 * Answer holding one ResultBean that describes a version: a number, a URL, a force flag and a
 * text. Nothing is filled in here; when unset, number reads 0, force reads false and the strings
 * read null.
 */
package com.mibetia.mathfun.bean;

/**
 * The newest version of the app.
 */
public class CheckVersionResp extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private int number;
        private String url;
        /**
         * force has no default of its own, so it reads false when never set.
         */
        private boolean force;
        private String content;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
