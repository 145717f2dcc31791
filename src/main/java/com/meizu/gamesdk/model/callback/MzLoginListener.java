/*
 * Single callback for login and logout results; GameCenterPlatformProxyV2's logout passes a null
 * account.
 */
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * 登录（及注销）回调。code 0 为成功，其余见 LoginResultCode。
 */
public interface MzLoginListener {
    void onLoginResult(int code, MzAccountInfo accountInfo, String errorMsg);
}
