/*
 * Receives the OAID lookup result started by InitManager.init and executes the init request built
 * from the context, the OAID and the caller's time string. The task's InitResultCallback then
 * handles the reply.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.official.oaid.MiitHelper;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

final class InitIdsCallback implements MiitHelper.AppIdsUpdater {

    final InitManager initManager;
    final OkHttpAsyncTask initTask;
    final Context context;
    /**
     * Passed unchanged into the init request.
     */
    final String currentTime;


    @Override
    public void onIdsAvalid(boolean isSupport, String oaid, String otherId) {
        initTask.execute(NetMsgHandler.createInitRequest(context, oaid, currentTime));
    }

    InitIdsCallback(InitManager initManager, OkHttpAsyncTask initTask, Context context, String currentTime) {
        this.initManager = initManager;
        this.initTask = initTask;
        this.context = context;
        this.currentTime = currentTime;
    }
}
