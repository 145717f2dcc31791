/*
 * Callbacks that AuthController gives its binder: the converted service when it connects, a
 * disconnect, and a failed bind.
 */
package com.meizu.gamesdk.controller;

/**
 * Connection events of the account service, as controller.binder.ServiceBinder reports them.
 */
public interface AuthServiceListener<T> {
    void onConnected(T service);

    void onDisconnected();

    void onError();
}
