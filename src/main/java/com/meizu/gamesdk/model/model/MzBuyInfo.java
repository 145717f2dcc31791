/*
 * Wraps a game's order Bundle; the constants name the keys a game puts its order fields under.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

/**
 * One order as the game hands it to payOnline: a Bundle under the keys below.
 */
public class MzBuyInfo {
    public static final String ORDER_ID = "orderId";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_SUBJECT = "productSubject";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String USER_INFO = "userInfo";

    private final Bundle data;

    public MzBuyInfo(Bundle payInfo) {
        // Copying means later changes the game makes to payInfo do not reach this order.
        data = new Bundle(payInfo);
    }

    public Bundle toBundle() {
        // Returns a new copy each time, so MzBuyInfoExtend can add keys without touching data.
        return new Bundle(data);
    }
}
