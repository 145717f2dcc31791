/*
 * Keeps a static plugin API, a no-op until initPlugin loads a named implementation by reflection,
 * plus a separately set CustomPayParam that other code reads back through getPayParam. After a
 * successful load, getApi returns the loaded instance instead of the no-op.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.ToutiaoConfigBean;

public class PluginManager {

    private static PluginApi api = new NoOpPluginApi();
    /**
     * Only stored and returned here; null until setPayParam is called.
     */
    private static CustomPayParam payParam;

    public static void setPayParam(CustomPayParam param) {
        PluginManager.payParam = param;
    }

    public static PluginApi getApi() {
        return api;
    }

    public static CustomPayParam getPayParam() {
        return payParam;
    }

    /**
     * A null conf skips everything, leaving the current api. When the class can't be found or
     * created, the error is printed and initConfig still runs on whatever api is current, which on
     * a first call is the no-op that logs an error.
     */
    public static void initPlugin(Activity act, ToutiaoConfigBean conf) {
        if (conf != null) {
            try {
                Class<?> bapi = Class.forName("com.game.sdk.plugin.b.a");
                api = (PluginApi) bapi.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            api.initConfig(act, conf);
        }
    }


    public interface PluginApi {

        void initConfig(Activity act, ToutiaoConfigBean conf);

        void setUserUniqueID(String username);

        void setPurchase(boolean state);

        void setRegister(String type, boolean state);

        void setUpdateLevel(int level);

        void submitRole(RoleInfo info);

    }


    public static class NoOpPluginApi implements PluginApi {


        @Override
        public void initConfig(Activity act, ToutiaoConfigBean conf) {
            Log.e("huosdk", "empty toutiao implement!");
        }

        @Override
        public void setUserUniqueID(String username) {

        }

        @Override
        public void setPurchase(boolean state) {

        }

        @Override
        public void setRegister(String type, boolean state) {

        }

        @Override
        public void setUpdateLevel(int level) {

        }

        @Override
        public void submitRole(RoleInfo info) {

        }
    }
}
