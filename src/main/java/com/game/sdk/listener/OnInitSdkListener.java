/*
 * Receives the result of SDK initialisation, with a code and a message either way.
 */
package com.game.sdk.listener;

public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
