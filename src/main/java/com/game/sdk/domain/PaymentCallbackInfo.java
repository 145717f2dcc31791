/*
 * Carries the amount and a message reported for a payment.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
    /**
     * The amount paid, in the currency of the order's price.
     */
    public float money;
    public String msg;

    public PaymentCallbackInfo(float money, String msg) {
        this.money = money;
        this.msg = msg;
    }
}
