/*
 * Receives the outcome of a logout, with a code, a message and the member id.
 */
package com.game.sdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int code, String msg, String memId);

    void logoutError(int code, String msg, String memId);
}
