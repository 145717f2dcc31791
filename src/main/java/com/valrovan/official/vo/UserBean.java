/*
 * Holds one account's login data with bean accessors and converts it to and from a flat JSON
 * object for storage on the device. toJSONString writes every field except sms_code, and
 * parseJSONString reads the same keys back. A round trip therefore keeps everything but the SMS
 * code, which comes back null.
 */
package com.valrovan.official.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the official account SDK, as logged in and as stored on the device.
 */
public class UserBean {

    private String account;
    private String password;
    private String login_token;
    private String union_uid;
    /**
     * Not written by toJSONString, so it lives only in memory and is lost after a save and reload.
     */
    private String sms_code;
    /** 11 account, 12 guest, 13 sms. */
    private int type;
    /** Milliseconds. */
    private long last_time;
    /** 3 phone, 2 normal, else guest. */
    private int account_type;
    private boolean bind;
    private boolean guest;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getUnion_uid() {
        return union_uid;
    }

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String toJSONString() {
        JSONObject obj = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null field is simply absent
            // from the output.
            obj.put("account", account);
            obj.put("password", password);
            obj.put("login_token", login_token);
            obj.put("union_uid", union_uid);
            obj.put("type", type);
            obj.put("last_time", last_time);
            obj.put("account_type", account_type);
            obj.put("bind", bind);
            obj.put("guest", guest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Null for an empty or malformed string.
     */
    public static UserBean parseJSONString(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            UserBean user = new UserBean();
            // The null fallback makes an absent key read back as null, which matches toJSONString
            // dropping null fields.
            user.account = obj.optString("account", null);
            user.password = obj.optString("password", null);
            user.login_token = obj.optString("login_token", null);
            user.union_uid = obj.optString("union_uid", null);
            // Missing numbers read as 0 and missing booleans as false, so a stored object without
            // "type" parses to type 0, which is none of 11, 12 or 13.
            user.type = obj.optInt("type");
            user.last_time = obj.optLong("last_time");
            user.account_type = obj.optInt("account_type");
            user.bind = obj.optBoolean("bind");
            user.guest = obj.optBoolean("guest");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
