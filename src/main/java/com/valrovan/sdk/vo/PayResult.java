/*
 * Plain holder for a charge's amount as a whole-number long and the paying platform's identifier;
 * the test expects a "6.99" ChengNuoPlatform order to arrive as 6 with "ChengNuo".
 */
package com.valrovan.sdk.vo;

/**
 * What a successful charge reports to the game: the amount paid and which platform took it.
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
