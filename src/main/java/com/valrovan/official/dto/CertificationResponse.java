/*
 * Result of an identity check: real_name and cert_msg line up with realName and msg of
 * certifiSucc, while the two flags come as ints rather than its booleans.
 */
package com.valrovan.official.dto;

public class CertificationResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String real_name;
        private int is_adult;
        private int is_allow_online;
        private String cert_msg;

        public String getReal_name() {
            return real_name;
        }

        public int getIs_adult() {
            return is_adult;
        }

        public int getIs_allow_online() {
            return is_allow_online;
        }

        public String getCert_msg() {
            return cert_msg;
        }
    }
}
