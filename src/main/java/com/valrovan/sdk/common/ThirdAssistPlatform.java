/*
 * Contract for an auxiliary third-party SDK that receives login, logout, payment, data collection,
 * exit and Activity lifecycle events. getTag gives each implementation its identifier. Every event
 * hook is abstract, while onRequestPermissionsResult and invokeMethod have empty defaults.
 * ThirdAssistPlatformWrapper forwards each of these calls to another instance.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 第三方平台——辅助SDK接口
 */

public abstract class ThirdAssistPlatform {

    /**
     * Shared key names; the code that writes a JSON object and the code that reads it must use the
     * same constant for a value to be found.
     */
    public static final String KEY_EVENT = "event";
    public static final String KEY_ROLEID = "roleid";
    public static final String KEY_SERVERID = "server_id";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_CREATETIME = "roleCreateTime";

    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_ORDERID = "order_id";
    public static final String KEY_EXT = "ext";

    /**
     * Event codes are strings, so compare them with equals, not ==.
     */
    public static final String EVENT_CREATE_ROLE = "1";
    public static final String EVENT_LEVEL_UP = "2";
    public static final String EVENT_ENTER_SERVER = "3";


    public abstract String getTag();

    public abstract void init(Activity context, Properties infos);

    public abstract void onLogin(Activity context, String... value);

    public abstract void onLogout(Activity context, String... value);

    public abstract void onCollectData(Activity context, JSONObject json);

    public abstract void onExit(Activity context);

    public abstract void onPay(Activity context, JSONObject json);

    public abstract void onCreate(Activity context);

    public abstract void onStop(Activity context);

    public abstract void onDestroy(Activity context);

    public abstract void onResume(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onStart(Activity context);

    public abstract void onRestart(Activity context);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}


    /**
     * Returns nothing, unlike BaseSdkPlatform.invokeMethod; by default every method name is
     * ignored.
     */
    public void invokeMethod(Activity activity, String methodName, String jsonData) {}
}
