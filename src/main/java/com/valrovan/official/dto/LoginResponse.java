/*
 * Holds a login's account, uid, token and stored password, with bind, guest and certification
 * state. Fields are private and exposed only through getters, so nothing in this class changes
 * them.
 */
package com.valrovan.official.dto;

/**
 * Answer of every login kind (account, guest, token, sms).
 */
public class LoginResponse extends BaseResponse {

    public Data data;

    public static class Data {
        private String account;
        private String token;
        private String uid;
        /** Base64 of the password. */
        private String passwd;
        /**
         * is_bind, is_guest and account_type are strings, while the two forced-certification
         * fields below are ints.
         */
        private String is_bind;
        private String is_guest;
        private String account_type;
        /**
         * An absent int stays 0, so a missing flag reads the same as a zero one.
         */
        private int is_force_cert;
        private int force_cert_status;
        private String real_name_cert;
        private String cert_update;
        private String cert_msg;
        /** Seconds. */
        private long current_time;
        /**
         * A long like current_time; an answer lacking it reads as 0.
         */
        private long expire_time;

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getPasswd() {
            return passwd;
        }

        public String getIs_bind() {
            return is_bind;
        }

        public String getIs_guest() {
            return is_guest;
        }

        public String getAccount_type() {
            return account_type;
        }

        public int getIs_force_cert() {
            return is_force_cert;
        }

        public int getForce_cert_status() {
            return force_cert_status;
        }

        public String getReal_name_cert() {
            return real_name_cert;
        }

        public String getCert_update() {
            return cert_update;
        }

        public String getCert_msg() {
            return cert_msg;
        }

        public long getCurrent_time() {
            return current_time;
        }

        public long getExpire_time() {
            return expire_time;
        }
    }
}
