/*
 * Single-method callback that the exit flow calls with a code and message.
 */
package com.meizu.gamesdk.model.callback;

/**
 * 退出回调，code 与 msg 由游戏框架给出。
 */
public interface MzExitListener {
    void callback(int code, String msg);
}
