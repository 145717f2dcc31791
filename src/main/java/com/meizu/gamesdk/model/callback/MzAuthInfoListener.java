/*
 * Callback for a real-name info query: onSuccess carries a status code with the MzAuthInfo, and
 * onFailed carries an error code and message.
 */
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAuthInfo;

/**
 * 获取实名信息回调：onSuccess 的 code 0 已实名，1 认证中，2 未实名。
 */
public interface MzAuthInfoListener {
    void onSuccess(int code, MzAuthInfo authInfo);

    void onFailed(int code, String msg);
}
