/*
 * Single callback for a payment's outcome: the result code, the order Bundle and an error message.
 */
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

/**
 * 支付回调。code 0 为成功，其余见 PayResultCode；buyInfo 为下单时的商品信息。
 */
public interface MzPayListener {
    void onPayResult(int code, Bundle buyInfo, String errorMsg);
}
