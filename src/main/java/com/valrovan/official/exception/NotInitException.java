/*
 * A ValroVanException whose message is always Constant.Message.INIT_NOT_INIT; only the code varies
 * per throw.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.Constant;

/**
 * Thrown to a listener when a call needs a successful init first (code -104).
 */
public class NotInitException extends ValroVanException {

    private static final long serialVersionUID = -2718093422104960131L;

    public NotInitException(int errorCode) {
        super(errorCode, Constant.Message.INIT_NOT_INIT);
    }
}
