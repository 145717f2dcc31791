/*
 * Process-wide static state for the SDK: identifiers, versions, the current Activity, init and
 * update results, and device readings that other classes write and read directly. isInitialized
 * looks only at initResult; the initialized flag is a separate field and is not consulted. The
 * battery fields are refreshed only while a receiver registered through registerBatteryReceiver is
 * live.
 */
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

    public static String verOfficial;
    public static String channelId;
    public static String host;
    public static String appSecret;
    public static String lang;
    public static String fusionAppId;
    public static String verPush;
    public static String source;
    public static String gameId;

    public static boolean isDebug;
    public static Activity currentActivity;
    public static boolean initialized = false;

    public static String verChannel;
    public static String adVer;
    public static String packageTime;
    public static String userName;
    public static String sourceMd5;
    public static String patchTime;
    public static String verFusion;
    @Deprecated
    public static CheckUpdateResponse checkUpdateResult;
    @Deprecated
    public static CheckDiffUpdateResponse diffUpdateResult;
    public static CheckCompatUpdateResponse compatUpdateResult;
    public static long certExpireTime;
    public static String verGame;
    public static float screenWidth;
    public static float screenHeight;
    public static float density;
    public static int batteryLevel;
    public static boolean charging;
    public static String fusionVer;

    public static String cloudGame = "0";

    public static InitResult initResult;

    /**
     * True once any InitResult has been stored, whatever its content.
     */
    public static boolean isInitialized() {
        return initResult != null;
    }

    public static String certMsg;

    public static String loginToken;

    /**
     * Each call makes a new receiver and keeps only the latest, so unregisterBatteryReceiver
     * removes only that one. Battery-changed is a sticky broadcast, so the current state arrives
     * right after registering.
     */
    public static void registerBatteryReceiver(Context context) {
        IntentFilter filter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        context.registerReceiver(batteryReceiver, filter);
    }

    public static void unregisterBatteryReceiver(Context context) {
        try {
            // Unregistering a receiver that is not registered, or a null one, throws; the
            // exception is printed and ignored.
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
            // Percentage by integer division, e.g. level 33 of scale 70 gives 3300 / 70 = 47.
            int level = (intent.getExtras().getInt("level")*100) / intent.getExtras().getInt("scale");
            int status = intent.getIntExtra("status",BatteryManager.BATTERY_STATUS_UNKNOWN);
            batteryLevel = level;
            // Only STATUS_CHARGING counts, so a full battery still on power reads as not charging.
            if(status==BatteryManager.BATTERY_STATUS_CHARGING) {
                charging = true;
            } else {
                charging = false;
            }
        }

    }
}
