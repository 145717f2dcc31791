package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

public class SdkState {

    public static String platform;
    public static String channelId;
    public static String appId;
    public static String appSecret;
    public static String appKey;
    public static String serverUrl;
    public static String region;
    public static String packageName;
    public static String gameId;

    public static boolean isDebug;
    public static Activity currentActivity;
    public static boolean initialized = false;

    public static String language;
    public static String userId;
    public static String orderId;
    public static String userName;
    public static String gameVersion;
    public static String payload;
    public static String sessionId;
    @Deprecated
    public static CheckUpdateResponse checkUpdateResult;
    @Deprecated
    public static CheckDiffUpdateResponse diffUpdateResult;
    public static CheckCompatUpdateResponse compatUpdateResult;
    public static long lastUpdateTime;
    public static String deviceId;
    public static float screenWidth;
    public static float screenHeight;
    public static float density;
    public static int batteryLevel;
    public static boolean charging;
    public static String sdkVersionCode;

    public static String defaultValue = "0";

    public static InitResult initResult;

    public static boolean isInitialized() {
        return initResult != null;
    }

    public static String lastLoginToken;

    public static String lastError;

    public static void registerBatteryReceiver(Context context) {
        IntentFilter filter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        context.registerReceiver(batteryReceiver, filter);
    }

    public static void unregisterBatteryReceiver(Context context) {
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static BatteryReceiver batteryReceiver;



    private static class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive( Context context, Intent intent )
        {
            int level = (intent.getExtras().getInt("level")*100) / intent.getExtras().getInt("scale");
            int status = intent.getIntExtra("status",BatteryManager.BATTERY_STATUS_UNKNOWN);
            batteryLevel = level;
            if(status==BatteryManager.BATTERY_STATUS_CHARGING) {
                charging = true;
            } else {
                charging = false;
            }
        }

    }
}
