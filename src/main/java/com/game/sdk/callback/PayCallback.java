/*
 * The callback a pay plugin uses to end a payment either way, with the order id and amount.
 */
package com.game.sdk.callback;

/**
 * How a pay plugin reports the end of a payment.
 */
public interface PayCallback {
    void paySuccess(String orderId, float amount);

    /**
     * @param notify whether the game is told of the failure
     */
    void payFail(String orderId, float amount, boolean notify, String msg);
}
