/*
 * Carries a login result: member id, user token, and optional notice, profile details and auth
 * info, chosen by which constructor is used. ExtInfo copies profile fields from a LoginResultBean.
 * Fields a constructor leaves unset keep their defaults: notice stays null, while extInfo and
 * authInfo start as fresh empty objects.
 */
package com.game.sdk.domain;

public class LogincallBack {

    public static class ExtInfo {
        public String nickname;
        public String portrait;
        public String sex;
        public String city;
        public String province;
        public String country;
        public String year;

        /**
         * A null bean leaves every profile field null, which the extInfo field's default relies
         * on.
         */
        public ExtInfo(LoginResultBean loginResultBean) {
            if (loginResultBean != null) {
                this.nickname = loginResultBean.getNickname();
                this.portrait = loginResultBean.getPortrait();
                this.sex = loginResultBean.getSex();
                this.city = loginResultBean.getCity();
                this.province = loginResultBean.getProvince();
                this.country = loginResultBean.getCountry();
                this.year = loginResultBean.getYear();
            }
        }
    }

    public LogincallBack() {
    }

    public LogincallBack(String mem_id, String user_token, Notice notice) {
        this.user_token = user_token;
        this.mem_id = mem_id;
        this.notice = notice;
    }

    public LogincallBack(String mem_id, String user_token, ExtInfo extInfo) {
        this.user_token = user_token;
        this.mem_id = mem_id;
        this.extInfo = extInfo;
    }

    public LogincallBack(String mem_id, String user_token, ExtInfo extInfo, AuthInfo authInfo) {
        this.user_token = user_token;
        this.mem_id = mem_id;
        this.extInfo = extInfo;
        this.authInfo=authInfo;
    }

    public LogincallBack(String mem_id, String user_token) {
        this.user_token = user_token;
        this.mem_id = mem_id;
    }

    public String user_token;
    public String mem_id;
    public Notice notice;
    /**
     * Field initializers run before each constructor body, so constructors taking an ExtInfo
     * replace this default, even when passed null.
     */
    public ExtInfo extInfo = new ExtInfo(null);
    public AuthInfo authInfo = new AuthInfo();
}
