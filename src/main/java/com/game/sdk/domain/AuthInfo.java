/*
 * Plain holder of whether the user has passed the real-name check.
 */
package com.game.sdk.domain;

/**
 * Real-name state of the logged-in user, handed on with a login.
 */
public class AuthInfo {
    public boolean authed;
}
