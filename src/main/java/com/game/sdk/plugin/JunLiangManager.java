/*
 * Holds one process-wide reporting API that starts as a do-nothing implementation and, on init, is
 * replaced by an instance of a class loaded by name when that class is present. Callers fetch it
 * through getApi and forward login, registration, purchase, level and role events to it; with the
 * no-op version those calls are silently dropped.
 */
package com.game.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.domain.NotProguard;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.ToutiaoConfigBean;

public class JunLiangManager {

    private static IJunLiangApi api = new NoOpJunLiangApi();

    /**
     * Does nothing when conf has an empty aid. If loading or instantiating the class fails, the
     * exception is printed and the current api is kept, so initConfig then runs on the no-op,
     * which only logs an error.
     */
    public static void init(Context ctx, ToutiaoConfigBean conf) {
        if (!TextUtils.isEmpty(conf.getAid())) {
            try {
                Class<?> junliangApiImpl = Class.forName("com.game.sdk.plugin.junliang.JunLiangImpl");
                api = (IJunLiangApi) junliangApiImpl.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            api.initConfig(ctx, conf.getAid(), conf.getChannel());
        }
    }

    public static IJunLiangApi getApi() {
        return api;
    }


    public static class NoOpJunLiangApi implements IJunLiangApi {


        @Override
        public void initConfig(Context ctx, String appid, String channel) {
            Log.e("huosdk", "empty toutiao implement!");
        }

        @Override
        public void setUserLogin(String username) {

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

    @NotProguard
    public interface IJunLiangApi {

        void initConfig(Context ctx, String appid, String channel);

        void setUserLogin(String username);

        void setUserUniqueID(String username);

        void setPurchase(boolean state);

        void setRegister(String type, boolean state);

        void setUpdateLevel(int level);

        void submitRole(RoleInfo info);

    }
}
