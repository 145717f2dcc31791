/*
 * Mutable pair of amount and payIdentify; amount is a long in fen, so 6.00 is stored as 600, and
 * nothing checks its sign.
 */
package com.valrovan.official.vo;

/**
 * A finished payment: the amount in fen and the pay channel it went through.
 */
public class PayResult {

    private long amount;
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }
}
