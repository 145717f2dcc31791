/*
 * Merges an order with the app's id and key into one Bundle for the pay request.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

/**
 * An order with the app's id and key, as the pay request sends it.
 */
public class MzBuyInfoExtend {
    private final MzBuyInfo buyInfo;
    private final String appId;
    private final String appKey;

    public MzBuyInfoExtend(MzBuyInfo buyInfo, String appId, String appKey) {
        this.buyInfo = buyInfo;
        this.appId = appId;
        this.appKey = appKey;
    }

    public Bundle toBundle() {
        // toBundle returns a copy, so the puts below change only this result; any appid or appkey
        // already in the order is overwritten.
        Bundle bundle = buyInfo.toBundle();
        bundle.putString("appid", appId);
        bundle.putString("appkey", appKey);
        return bundle;
    }
}
