/*
 * Receives the OAID lookup result started by InitManager.activate and sends the activation request
 * through the prepared task. isSupport and otherId are ignored; only the context and the OAID go
 * into the request.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.official.oaid.MiitHelper;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

final class ActivateIdsCallback implements MiitHelper.AppIdsUpdater {

    final InitManager initManager;
    final OkHttpAsyncTask task;
    final Context context;

    @Override
    public void onIdsAvalid(boolean isSupport, String oaid, String otherId) {
        task.execute(NetMsgHandler.createActivateRequest(context, oaid));
    }

    ActivateIdsCallback(InitManager initManager, OkHttpAsyncTask task, Context context) {
        this.initManager = initManager;
        this.task = task;
        this.context = context;
    }
}
