/*
 * Typed setters for the login form. Each one calls put under its own key, so a null argument is
 * sent as "", and fields are posted in the order the setters are called.
 */
package com.valrovan.sdk.dto;

public class LoginRequest extends BaseRequest {

    public void setAccess_token(String access_token) {
        put("access_token", access_token);
    }

    public void setAppsecret(String appsecret) {
        put("appsecret", appsecret);
    }

    public void setInfo(String info) {
        put("info", info);
    }

    public void setLogin_channel(String login_channel) {
        put("login_channel", login_channel);
    }

    public void setNetwork(String network) {
        put("network", network);
    }

    public void setTime(String time) {
        put("time", time);
    }

    public void setVersion(String version) {
        put("version", version);
    }

    /**
     * ver is a separate key from version; setting one leaves the other unset.
     */
    public void setVer(String ver) {
        put("ver", ver);
    }

    public void setAdverExt(String adverExt) {
        put("adverExt", adverExt);
    }

    public void setOther(String other) {
        put("other", other);
    }
}
