package com.game.sdk.domain;

/**
 * Pairs an error code with its message for a failed login.
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
