/*
 * Init answer in which every field is a public String. Any field the answer lacks stays null, so
 * code that reads a flag must handle null as well as "0" and "1".
 */
package com.valrovan.sdk.dto;

/**
 * The fusion init answer; flags are "1"/"0" strings, read by InitResult.parse.
 */
public class InitResponse extends BaseResponse {

    public Data data;

    public static class Data {
        public String access_token;
        public String login_notice;
        public String pay_notice;
        public String vertify_key;
        public String is_vertify;
        public String h5_url;
        public String protocal_version;
        public String protocal_url;
        public String alive;
        public String is_log;
        public String is_anti_addiction;
        public String is_update;
        public String is_diff_update;
        public String is_open_login;
        public String is_open_pay;
    }
}
