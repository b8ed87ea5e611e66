/*
 * Holds the server's answer to a login check: BaseResp's code and message plus one nested
 * ResultBean with the user's id, names, head icon and two token strings. Every field is a plain
 * String with no default, so one never set reads as null, and getResult itself is null when no
 * user was set.
 */
package com.mibetia.mathfun.bean;

/**
 * The answer to a login: the logged-in user.
 */
public class CheckLoginResp extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Plain holder; token and accessToken are separate fields, each set and read on its own with
     * no link between them.
     */
    public static class ResultBean {
        private String id;
        private String userName;
        private String nickName;
        private String headIcon;
        private String token;
        private String accessToken;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
