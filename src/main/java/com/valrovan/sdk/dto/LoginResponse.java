/*
 * Login reply model holding a Data object with ids, tokens, account, a new-user int and an ext
 * string. LoginCallback reads union_uid, login_token and account from it. getExtAsJson turns ext
 * into a JSON object.
 */
package com.valrovan.sdk.dto;

import java.net.URLDecoder;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse {

    public Data data;

    /**
     * Inner, non-static class, so each instance is tied to an enclosing LoginResponse.
     */
    public class Data {

        private String union_uid;
        private String login_token;
        
        private String uid;

        private String account;
        private String ext;

        private String channel_uid;

        private String token;
        private String access_token;
        private String user_id;
        private String user_name;
        private int is_new_user;



        public String getUnion_uid() {
            return union_uid;
        }

        public void setUnion_uid(String union_uid) {
            this.union_uid = union_uid;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getExt() {
            return ext;
        }

        public String getChannel_uid() {
            return channel_uid;
        }

        public void setChannel_uid(String channel_uid) {
            this.channel_uid = channel_uid;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getIs_new_user() {
            return is_new_user;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }

        /**
         * Never returns null: on any failure it prints the raw ext and the stack trace and returns
         * an empty JSONObject, so callers should check for expected keys, not null.
         */
        public JSONObject getExtAsJson() {
            JSONObject json;
            try {
                // ext is decoded as URL-encoded JSON; for example "%7B%22vip%22%3A1%7D" becomes
                // {"vip":1}, a one-key object. A null ext, bad encoding or bad JSON lands in the
                // catch.
                String decode = URLDecoder.decode(ext, "UTF-8");
                json = new JSONObject(decode);
            } catch (Exception e) {
                System.out.println("ext=" + ext);
                e.printStackTrace();
                //返回空的json对象
                json = new JSONObject();
            }
            return json;
        }


    }
}
