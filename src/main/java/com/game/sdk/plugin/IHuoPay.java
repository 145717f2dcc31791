/*
 * Base for a pay plugin, which HuoPayActivity creates by class name through a no-argument
 * constructor and calls startPay on once the server has placed the order.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.callback.PayCallback;
import com.game.sdk.domain.NotProguard;
import com.game.sdk.domain.PayResultBean;

/**
 * A pay plugin, loaded by class name. It pays an order from the given activity and reports to the callback; that
 * activity forwards its results to onActivityResult.
 */
@NotProguard
public abstract class IHuoPay {

    /**
     * Does nothing by default, which suits plugins that open no other activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void startPay(Activity activity, PayCallback callback, float amount, PayResultBean bean);
}
