/*
 * Ad event plugin for JunLiangManager in which every call only writes an info line under its own
 * tag, so it has no effect at all with LogUtils.DEBUG off.
 */
package com.game.sdk.plugin.junliang;

import android.content.Context;

import com.game.sdk.domain.RoleInfo;
import com.game.sdk.log.LogUtils;
import com.game.sdk.plugin.JunLiangManager;
import com.game.sdk.util.GsonUtil;

/**
 * The JunLiang ad plugin, loaded by this name by JunLiangManager. The ad SDK is not part of this build, so it logs
 * the events it is given.
 */
public class JunLiangImpl implements JunLiangManager.IJunLiangApi {
    private static final String TAG = "junliang";

    @Override
    public void initConfig(Context ctx, String appid, String channel) {
        // No state is kept, so the calls may come in any order.
        LogUtils.log(TAG, "initConfig appid=" + appid + " channel=" + channel);
    }

    @Override
    public void setUserLogin(String username) {
        LogUtils.log(TAG, "setUserLogin " + username);
    }

    @Override
    public void setUserUniqueID(String username) {
        LogUtils.log(TAG, "setUserUniqueID " + username);
    }

    @Override
    public void setPurchase(boolean state) {
        LogUtils.log(TAG, "setPurchase " + state);
    }

    @Override
    public void setRegister(String type, boolean state) {
        LogUtils.log(TAG, "setRegister " + type + " " + state);
    }

    @Override
    public void setUpdateLevel(int level) {
        LogUtils.log(TAG, "setUpdateLevel " + level);
    }

    @Override
    public void submitRole(RoleInfo info) {
        // The role is written as JSON through the shared Gson.
        LogUtils.log(TAG, "submitRole " + GsonUtil.getGson().toJson(info));
    }
}
