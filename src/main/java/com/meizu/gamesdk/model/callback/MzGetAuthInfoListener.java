/*
 * Two-path callback: success gives a code and an age, and fail gives a code and a message.
 */
package com.meizu.gamesdk.model.callback;

/**
 * 获取实名信息回调（已废弃的接口使用），成功时给出玩家年龄。
 */
public interface MzGetAuthInfoListener {
    void success(int code, int age);

    void fail(int code, String msg);
}
