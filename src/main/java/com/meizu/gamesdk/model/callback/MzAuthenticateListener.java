/*
 * Callback through which identity authentication reports its result code and message.
 */
package com.meizu.gamesdk.model.callback;

/**
 * 实名制认证回调。
 */
public interface MzAuthenticateListener {
    void onAuthenticateIDResult(int code, String msg);
}
