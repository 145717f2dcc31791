/*
 * Uploads the current role's online time at each progress tick from UploadOnlineManager. It sends
 * role id, server id and channel with the elapsed seconds.
 */
package com.valrovan.sdk.agent;

import android.content.Context;

import com.valrovan.sdk.manager.UploadOnlineManager;
import com.valrovan.sdk.vo.GameRoleBean;

class RoleOnlineTimeCallback implements UploadOnlineManager.UploadProgressListener {

    final SdkAgent agent;
    final Context context;
    final GameRoleBean role;

    RoleOnlineTimeCallback(SdkAgent agent, Context context, GameRoleBean role) {
        this.agent = agent;
        this.context = context;
        this.role = role;
    }

    @Override
    public void onProgress(long onlineSeconds) {
        // A new OnlineUploadCallback per upload points back here to reach the agent and context
        // when the reply arrives.
        UploadOnlineManager.getInstance().uploadOnline(context,
                new OnlineUploadCallback(this),
                role.getRoleid(), role.getServer_id(), role.getChannel(), onlineSeconds);
    }
}
