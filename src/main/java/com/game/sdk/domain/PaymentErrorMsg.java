/*
 * Pairs an error code with its message for a failed payment.
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;

    public PaymentErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
