/*
 * Gson target of a login answer, and also the form DatabaseHelper stores per account, so the JSON
 * written there is this class's fields by name. The user_token of the current stored result is
 * what HttpParamsBuild adds to every request.
 */
package com.game.sdk.domain;

/**
 * The channel server's answer to a login: the member, its token, its profile, an optional message to show, and the
 * account's sub-accounts.
 */
public class LoginResultBean {
    private String mem_id;
    /**
     * When this is null, requests go out without a user_token field, because HttpParamsBuild skips
     * a null token.
     */
    private String user_token;
    private String nickname;
    private String portrait;
    private String sex;
    private String city;
    private String province;
    private String country;
    private String year;
    /**
     * Null when there is no message to show after login.
     */
    private Message message;
    /**
     * Null when the answer has no account key; unlike AccountBean's own list, nothing here gives
     * it a default.
     */
    private AccountBean account;

    public String getMem_id() {
        return mem_id;
    }

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getYear() {
        return year;
    }

    public Message getMessage() {
        return message;
    }

    public AccountBean getAccount() {
        return account;
    }

    public static class Message {
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        /**
         * The HTML body.
         */
        public String getMessage() {
            return message;
        }
    }
}
