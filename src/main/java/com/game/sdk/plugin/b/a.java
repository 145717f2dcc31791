/*
 * Ad event plugin for PluginManager that only writes each event and its arguments as an info line
 * under its own tag, so nothing happens while LogUtils.DEBUG is off.
 */
package com.game.sdk.plugin.b;

import android.app.Activity;

import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.ToutiaoConfigBean;
import com.game.sdk.log.LogUtils;
import com.game.sdk.plugin.PluginManager;
import com.game.sdk.util.GsonUtil;

/**
 * The Toutiao ad plugin, loaded by this name by PluginManager. The ad SDK is not part of this build, so it logs the
 * events it is given.
 */
public class a implements PluginManager.PluginApi {
    private static final String TAG = "toutiao";

    @Override
    public void initConfig(Activity act, ToutiaoConfigBean conf) {
        // conf must not be null, because its fields are read directly.
        LogUtils.log(TAG, "initConfig aid=" + conf.getAid() + " channel=" + conf.getChannel());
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
        // The role is written as JSON through the shared Gson, so every serialised RoleInfo field
        // appears in the line.
        LogUtils.log(TAG, "submitRole " + GsonUtil.getGson().toJson(info));
    }
}
