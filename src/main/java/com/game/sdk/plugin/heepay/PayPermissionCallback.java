/*
 * Bridges the permission request in HeepayImpl to the payment step: on grant it starts the plugin
 * payment with the bean's token, and on denial it hands back to the HeepayImpl that created it so
 * the payment is ended.
 */
package com.game.sdk.plugin.heepay;

import android.app.Activity;

import com.game.sdk.domain.PayResultBean;
import com.game.sdk.log.LogUtils;
import com.game.sdk.util.PermissionUtils;
import com.heepay.plugin.api.HeepayPlugin;

import java.util.List;

class PayPermissionCallback implements PermissionUtils.Callback {
    /**
     * Used only on denial, to report the failed payment through its saved callback.
     */
    final HeepayImpl impl;
    final Activity activity;
    final PayResultBean bean;

    PayPermissionCallback(HeepayImpl impl, Activity activity, PayResultBean bean) {
        this.impl = impl;
        this.activity = activity;

        this.bean = bean;
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        HeepayPlugin.pay(activity, bean.getToken());
    }

    @Override
    public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
        LogUtils.e("user Permission denied");
        // When permission is denied, payment never starts and the payment ends unpaid.
        // handleDenied runs only if the temporary-denial list is non-empty.
        if (permissionsDenied != null && permissionsDenied.size() > 0) {
            PermissionUtils.handleDenied();
        }
        impl.permissionDenied();

    }
}
