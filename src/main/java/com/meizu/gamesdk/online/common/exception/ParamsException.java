/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.meizu.gamesdk.online.common.exception;

/**
 * 接入方传入的参数不合法。
 */
public class ParamsException extends Exception {
    public ParamsException(String message) {
        super(message);
    }
}
