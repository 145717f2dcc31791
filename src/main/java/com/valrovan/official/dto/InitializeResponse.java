/*
 * Holds the init switches and links as public fields with no logic; every field but skin is a
 * string, switches included.
 */
package com.valrovan.official.dto;

/**
 * Answer of the init request; InitialResult.parse reads the fields of data.
 */
public class InitializeResponse extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * The only int field; if the answer lacks it, it stays 0.
         */
        public int skin;
        public String access_token;
        public String name;
        public String barrage_content;
        public String bbs_url;
        public String customer_url;
        /**
         * Switches arrive as strings, not booleans, so each needs parsing before use; a missing
         * key leaves the field null.
         */
        public String is_autoreg;
        public String is_barrage;
        public String is_bbs;
        public String is_customer;
        public String is_float;
        public String is_log;
        public String is_login;
        public String is_pay;
        public String is_share;
        public String is_update;
        public String is_user;
        public String is_autologin;
        public String login_notice;
        public String login_sec;
        public String bind_sec;
        public String pos;
        public String is_red;
        /**
         * Contact entries come as text/value pairs: txt_qq with qq, txt_weixin with weixin,
         * txt_phone with phone.
         */
        public String txt_qq;
        public String qq;
        public String txt_weixin;
        public String weixin;
        public String txt_phone;
        public String phone;
        public String notice;
        public String pay_notice;
        public String reg_type;
        public String user_url;
        public String protocal_url;
        public String protocal_version;
        public String is_valrovan;
        public String is_reg;
        public String is_guest;
        public String is_account_login;
        public String is_bind;
        /** Seconds. */
        public String current_time;
    }
}
