/*
 * Connects a game to two SDK platform implementations and routes its calls between them. The
 * constructor merges two asset property files into channelProps, copies the values into static
 * SdkState fields and sets the static fusionEnabled flag. The default platform is always created;
 * the fusion platform is created only when that flag is true. Most lifecycle callbacks go to the
 * default platform, then the fusion platform, then PlatformAssistManager. login relies on ready
 * flags that InitCallback sets from the init result, and charge places an order whose response
 * ChargeCallback routes to one platform using check_pay and the result's open flags.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.google.gson.JsonObject;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.manager.AppCompatUpdateManager;
import com.valrovan.sdk.manager.CountdownTask;
import com.valrovan.sdk.manager.InitManager;
import com.valrovan.sdk.manager.OrderManager;
import com.valrovan.sdk.manager.PlatformAssistManager;
import com.valrovan.sdk.manager.ProtocolManager;
import com.valrovan.sdk.manager.QrCodeVerifier;
import com.valrovan.sdk.manager.RebateManager;
import com.valrovan.sdk.manager.ReportManager;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.platform.PlatformCreater;
import com.valrovan.sdk.util.DeviceUtils;
import com.valrovan.sdk.util.PermissionManager;
import com.valrovan.sdk.util.StringUtil;
import com.valrovan.sdk.util.DataDebugLog;
import com.valrovan.sdk.util.InfoDebugLog;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the activity given to its constructor, but fusionEnabled is static, so the
 * most recently constructed agent decides what isFusionEnabled reports and which branch every
 * instance takes.
 */
public class SdkAgent {
    private static final String TAG = "ValroVanSdk";
    /**
     * Holds the keys of both asset files, with ln_version.properties loaded second so it overrides
     * duplicate keys. initWithLoadingUi and the getChannelParm branch of invokeMethod write into
     * it later, and the same object is passed to every platform init call.
     */
    Properties channelProps = new Properties();

    /**
     * The constructor's activity. logout, setRoleData's rebate request and the anti-addiction
     * dialog use it, even when a different activity is passed to those methods.
     */
    Activity activity;
    /**
     * handleScanResult acts only on results that carry this request code; it is the code both scan
     * permission methods start their activity with.
     */
    private static final int REQUEST_CODE_SCAN = 10086;
    /**
     * Created by the constructor in every case; it is the platform used whenever fusion is
     * disabled.
     */
    com.valrovan.sdk.common.BaseSdkPlatform valrovanPlatform;
    /**
     * Stays null unless fusionEnabled is true, so every path that uses it first checks that flag
     * or is reached only through a fusion branch.
     */
    com.valrovan.sdk.common.BaseSdkPlatform fusionPlatform;
     /**
      * login skips init only when SdkState is initialized and, for login and for pay, either init
      * is no longer required or that side is ready. In this file, handleInitResult sets these
      * flags.
      */
     volatile boolean loginReady = false;
     volatile boolean payReady = false;
     private volatile boolean loginInitRequired = true;
     private volatile boolean payInitRequired = true;
     /**
      * The last bean given to setRoleData, which may be null. charge takes the role id from it and
      * sends "" while it is null.
      */
     private GameRoleBean roleData;
    /**
     * Empty until setRoleData receives a non-null bean. charge uses it as the server id and falls
     * back to its serverNo argument when this is null or blank.
     */
    private String serverId = "";
    /**
     * The notice from the last scan permission request. handleScanResult passes it to
     * verifyQrCode, or "" when it was never set.
     */
    private String scanExtra;
    private JSONObject scanParams;
    /**
     * Tracks the receiver that the isPowerSaveMode branch of invokeMethod registers. onDestroy
     * unregisters it and clears the flag, so a later call registers a fresh receiver.
     */
    private boolean batteryReceiverRegistered = false;
    private BatteryModeReceiver batteryModeReceiver;

    /**
     * Becomes true only when both asset files open and load without an IOException. A failure on
     * either file leaves it false.
     */
    static boolean fusionEnabled = false;

    public static boolean isFusionEnabled() {
        return fusionEnabled;
    }

    /**
     * Gets the PlatformAssistManager instance and records the activity in SdkState before it reads
     * any property, so both are set even when loading fails.
     */
    public SdkAgent(Activity activity) {
        PlatformAssistManager.getInstance(activity);
        SdkState.currentActivity = activity;
        this.activity = activity;
        try {
            // If channel.properties fails to open, the version file is never read and every
            // SdkState field below takes its default. If only the version file fails, the channel
            // keys already loaded are kept.
            InputStream inputStream = activity.getAssets().open("channel.properties");
            channelProps.load(inputStream);
            inputStream.close();

            InputStream versionStream = activity.getAssets().open("ln_version.properties");
            channelProps.load(versionStream);
            versionStream.close();
            // Set only after the second load, so fusion mode requires both files.
            fusionEnabled = true;
        } catch (IOException e) {
            e.printStackTrace();
            fusionEnabled = false;
        }
        // ln_fusion_ver is replaced by the resolved value before the SdkState fields below are
        // read, so fusionVer gets the resolved one.
        channelProps.put("ln_fusion_ver",
                ConfigResolver.resolve(activity, channelProps.getProperty("ln_fusion_ver", "")));
        // Keys absent from both files fall back to the defaults given here: host becomes "cn",
        // channelId "valrovan" and cloudGame "0", and the rest become empty strings.
        SdkState.host = channelProps.getProperty("ln_host", "cn");
        SdkState.lang = channelProps.getProperty("ln_lang", "");
        SdkState.channelId = channelProps.getProperty("ln_channel", "valrovan");
        SdkState.source = channelProps.getProperty("ln_source", "");
        SdkState.appSecret = channelProps.getProperty("ln_fusion_appkey", "");
        SdkState.fusionAppId = channelProps.getProperty("ln_fusion_appid", "");
        SdkState.gameId = channelProps.getProperty("ln_appid", "");
        SdkState.fusionVer = channelProps.getProperty("ln_fusion_ver", "");
        SdkState.adVer = channelProps.getProperty("ln_fusion_ad_ver", "");
        SdkState.verGame = channelProps.getProperty("ln_ver_game", "");
        SdkState.verFusion = channelProps.getProperty("ln_ver_fusion", "");
        SdkState.verOfficial = channelProps.getProperty("ln_ver_official", "");
        SdkState.verPush = channelProps.getProperty("ln_ver_push", "");
        SdkState.verChannel = channelProps.getProperty("ln_ver_channel", "");
        // Date and time are joined with nothing between them. Unlike patchTime below, this value is
        // not trimmed, so surrounding spaces stay. With both keys missing the result is "".
        SdkState.packageTime = String.format("%s%s", channelProps.getProperty("ln_ver_package_date", ""), channelProps.getProperty("ln_ver_package_time", ""));
        SdkState.patchTime = String.format("%s%s", channelProps.getProperty("ln_ver_patch_date", ""), channelProps.getProperty("ln_ver_patch_time", ""))
        		.trim();
        SdkState.sourceMd5 = channelProps.getProperty("ln_source_md5", "");
        SdkState.cloudGame = channelProps.getProperty("clound_game", "0");
        SdkConfig.LocalizedStrings.loadAll();
        // The default platform is built even in fusion mode, because several branches below still
        // send work to it when a feature is not open on the fusion side.
        valrovanPlatform = PlatformCreater.createDefaultPlatform();
        if (fusionEnabled) {
            fusionPlatform = PlatformCreater.createPlatform();
        }
    }

    /**
     * Returns as soon as the protocol screen is requested; the init outcome reaches the listener
     * later through the callbacks.
     */
    public void init(Activity activity, AppInfo appInfo, final CallbackHandler.OnInitListener listener) {
        InfoDebugLog.logInfo(TAG, "valroVanInit");
        // Init starts with the protocol screen; ProtocolAgreementListener receives the listener and app
        // info to continue from there.
        ProtocolManager.getInstance().showProtocol(activity, SdkState.fusionAppId,
                SdkState.fusionVer, new ProtocolAgreementListener(this, activity, listener, appInfo));
    }

    /**
     * Reached from login with a null appInfo, but only when fusionEnabled is true; that branch
     * never reads appInfo, so the null causes no failure there.
     */
    private void initWithLoadingUi(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener listener) {
        InfoDebugLog.logInfo(TAG, "valroVanInitWithLoadingUi");
        if (fusionEnabled) {
            InitManager.getInstance(activity).initWithToast(activity, fusionPlatform.getAdverExt(),
                    new InitCallback(activity, listener));
        } else {
            // Only the default-platform path reads appInfo. These puts overwrite the shared
            // channelProps, so later readers see the caller's app id and key and an empty
            // ln_fusion_ver.
            channelProps.put("ln_appid", appInfo.getAppId());
            channelProps.put("ln_appkey", appInfo.getAppSeceret());
            channelProps.put("ln_fusion_ver", "");
            valrovanPlatform.init(activity, channelProps, listener);
        }
        // Runs on both paths after the platform init has been started, and receives channelProps
        // with any puts made above.
        PlatformAssistManager.getInstance(activity).init(activity, channelProps);
    }

    /**
     * Stores the notice for the later QR verification and opens the permission activity. Its
     * result returns through onActivityResult, which passes it to handleScanResult.
     */
    public void requestScanPermission(Activity activity, String notice) {
        this.scanExtra = notice;
        activity.startActivityForResult(new Intent(activity, RequestPermissionActivity.class),
                REQUEST_CODE_SCAN);
    }

    /**
     * Behaves exactly like requestScanPermission: it replaces the stored notice and starts the
     * same activity with the same request code.
     */
    public void requestScanPermissionAgain(Activity activity, String notice) {
        this.scanExtra = notice;
        activity.startActivityForResult(new Intent(activity, RequestPermissionActivity.class),
                REQUEST_CODE_SCAN);
    }

    /**
     * Called from onActivityResult for every result after the platforms have seen it. Results with
     * another code or with no data are ignored silently, and resultCode is not checked.
     */
    private void handleScanResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_SCAN == requestCode && data != null) {
            String result = data.getStringExtra("scan_result");
            if (result != null) {

                // A JSONException here leaves a partly filled object, which is still stored and
                // sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fusion_ver", SdkState.fusionVer);
                    jsonObject.put("fusion_app_key", SdkState.appSecret);
                    jsonObject.put("fusion_app_id", SdkState.fusionAppId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored on the agent, so each scan result replaces the parameters of the previous
                // one.
                this.scanParams = jsonObject;
                QrCodeVerifier.getInstance(activity).verifyQrCode(activity, result,
                        this.scanExtra == null ? "" : this.scanExtra, this.scanParams, new VerifyQrCodeCallback(this, activity));
            } else {
                // A result intent that has no scan_result extra only shows a short toast; no
                // verification runs.
                Toast.makeText(activity, "二维码为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onCreate(Activity activity) {
        // PermissionManager is set up before any platform onCreate runs, and onDestroy releases
        // it.
        PermissionManager.getInstance().init(activity, false, true);
        InfoDebugLog.logInfo(TAG, "onCreate");
        if (fusionEnabled) {
            valrovanPlatform.onCreate(activity);
            fusionPlatform.onCreate(activity);
        } else {
            valrovanPlatform.onCreate(activity);
        }
        PlatformAssistManager.getInstance(activity).create(activity);

        // This is the SdkState battery receiver. It is separate from the BatteryModeReceiver that
        // invokeMethod registers, and onDestroy removes each of them.
        SdkState.registerBatteryReceiver(activity);

        // The JLibrary entry is skipped only when the device model contains the listed vendor name
        // and the device runs API level 23; every other device runs it.
        if (!DeviceUtils.getDeviceModel(activity).contains("HUAWEI") || 23 != Build.VERSION.SDK_INT) {
            try {
                JLibrary.InitEntry(activity);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void onStop(Activity activity) {
        InfoDebugLog.logInfo(TAG, "onStop");
        if (fusionEnabled) {
            valrovanPlatform.onStop(activity);
            fusionPlatform.onStop(activity);
        } else {
            valrovanPlatform.onStop(activity);
        }
        // Cancels every pending HTTP task and pauses the countdown; onStart resumes the countdown
        // but does not restart the tasks.
        OkHttpAsyncTask.stopAllHttpTask();
        CountdownTask.pause();
        PlatformAssistManager.getInstance(activity).stop(activity);
    }

    public void onDestroy(Activity activity) {
        InfoDebugLog.logInfo(TAG, "onDestroy");
        // Clearing the user name makes bindPhone refuse to open its page until a new login sets
        // the name again.
        SdkState.userName = null;
        if (fusionEnabled) {
            valrovanPlatform.onDestroy(activity);
            fusionPlatform.onDestroy(activity);
        } else {
            valrovanPlatform.onDestroy(activity);

        }
        CountdownTask.stop();
        PlatformAssistManager.getInstance(activity).destroy(activity);
        PlatformAssistManager.getInstance(activity).exit(activity);
        PermissionManager.getInstance().release();
        SdkState.unregisterBatteryReceiver(activity);
        // The try keeps a failed unregister from stopping the teardown, and the flag is cleared in
        // both cases so a new agent registers again.
        if (batteryReceiverRegistered) {
            try {
                activity.unregisterReceiver(batteryModeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            batteryReceiverRegistered = false;
        }
        // Rebate state is released last, after the platforms, the countdown and the assist manager
        // have been shut down.
        RebateManager.getInstance().release();
    }

    public void onResume(Activity activity) {
        InfoDebugLog.logInfo(TAG, "onResume");
        if (fusionEnabled) {
            valrovanPlatform.onResume(activity);
            fusionPlatform.onResume(activity);
        } else {
            valrovanPlatform.onResume(activity);
        }
        PlatformAssistManager.getInstance(activity).resume(activity);
    }

    public void onPause(Activity activity) {
        InfoDebugLog.logInfo(TAG, "onPause");
        if (fusionEnabled) {
            valrovanPlatform.onPause(activity);
            fusionPlatform.onPause(activity);
        } else {
            valrovanPlatform.onPause(activity);
        }
        PlatformAssistManager.getInstance(activity).pause(activity);
    }

    /**
     * Only delegates to onStart, so both names run the same sequence.
     */
    public void onStart2(Activity activity) {
        onStart(activity);
    }

    public void onStart(Activity activity) {
        InfoDebugLog.logInfo(TAG, "onStart");
        if (fusionEnabled) {
            valrovanPlatform.onStart(activity);
            fusionPlatform.onStart(activity);
        } else {
            valrovanPlatform.onStart(activity);
        }
        // Resumes the countdown that onStop paused; with no countdown started this only affects
        // CountdownTask's own state.
        CountdownTask.resume();
        PlatformAssistManager.getInstance(activity).start(activity);
    }

    public void onRestart(Activity activity) {
        InfoDebugLog.logInfo(TAG, "onRestart");
        if (fusionEnabled) {
            valrovanPlatform.onRestart(activity);
            fusionPlatform.onRestart(activity);
        } else {
            valrovanPlatform.onRestart(activity);
        }
        PlatformAssistManager.getInstance(activity).restart(activity);
    }



    /**
     * The assist manager receives SdkState.currentActivity, which the constructor set, because
     * this callback has no activity parameter.
     */
    public void onNewIntent(Intent intent) {
        InfoDebugLog.logInfo(TAG, "onNewIntent");
        if (fusionEnabled) {
            valrovanPlatform.onNewIntent(intent);
            fusionPlatform.onNewIntent(intent);
        } else {
            valrovanPlatform.onNewIntent(intent);
        }
        PlatformAssistManager.getInstance(SdkState.currentActivity).newIntent(intent);
    }

    /**
     * Every result goes to the platforms and the assist manager first; the scan check runs last
     * and ignores codes other than REQUEST_CODE_SCAN.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InfoDebugLog.logInfo(TAG, "onActivityResult");
        if (fusionEnabled) {
            valrovanPlatform.onActivityResult(requestCode, resultCode, data);
            fusionPlatform.onActivityResult(requestCode, resultCode, data);
        } else {
            valrovanPlatform.onActivityResult(requestCode, resultCode, data);
        }
        PlatformAssistManager.getInstance(SdkState.currentActivity).activityResult(requestCode,
                resultCode, data);
        handleScanResult(SdkState.currentActivity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        InfoDebugLog.logInfo(TAG, "onRequestPermissionsResult");
        if (fusionEnabled) {
            valrovanPlatform.onRequestPermissionsResult(requestCode, permission, grantResults);
            fusionPlatform.onRequestPermissionsResult(requestCode, permission, grantResults);
        } else {
            valrovanPlatform.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
        // PermissionManager sees the result after the platforms, then the assist manager sees it
        // with the activity recorded in SdkState.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permission, grantResults);
        PlatformAssistManager.getInstance(SdkState.currentActivity).requestPermissionsResult(requestCode, permission, grantResults);
    }

    /**
     * Only the fusion platform is told about configuration changes; in default mode this method
     * does nothing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (fusionEnabled) {
            fusionPlatform.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Like onConfigurationChanged, this reaches only the fusion platform, and the default platform
     * saves no state here.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (fusionEnabled) {
            fusionPlatform.onSaveInstanceState(outState);
        }
    }

    public void login(Activity activity) {
        InfoDebugLog.logInfo(TAG, "valroVanLogin");
        // With fusion disabled, login always goes straight to doLogin. Example with fusion
        // enabled: after an init result where both login and pay are open, loginReady is true but
        // payReady is false and payInitRequired is still true, so the condition fails and init
        // runs again unless other code sets those flags.
        if (((SdkState.isInitialized() && (!payInitRequired || payReady)) && (!loginInitRequired || loginReady)) || !fusionEnabled) {
            doLogin(activity);
        } else {
            // InitLoginCallback receives this agent and the activity, so doLogin can be resumed
            // once init succeeds.
            initWithLoadingUi(activity, null, new InitLoginCallback(this, activity));
        }
    }

    /**
     * The ready branch of login, continued by InitLoginCallback once init has succeeded.
     */
    public void doLogin(Activity activity) {
        if (fusionEnabled) {
            // The notice and platform choice run only when showPendingUpdate returns true; when it
            // returns false this method does nothing else.
            if (AppCompatUpdateManager.getInstance().showPendingUpdate(activity)) {
                showLoginNotice(activity);
            }
        } else {
            valrovanPlatform.login(activity);
        }
    }

    /**
     * 登录公告弹框
     */
    private void showLoginNotice(Activity activity) {
        // A non-empty login notice is shown first and FusionNoticeCloseListener continues from
        // there. With no notice, isOpenLogin picks the platform at once.
        if (!StringUtil.isEmpty(SdkState.initResult.getLoginNotice())) {
            FusionNoticeDialogActivity.showNoticeDialog(activity, SdkConfig.LocalizedStrings.globalNoticeTitle,
                    SdkState.initResult.getLoginNotice(), new FusionNoticeCloseListener(this, activity));
        } else {
            // With no notice, the init result decides: isOpenLogin true sends the login to the
            // fusion platform, false to the default platform.
            if (SdkState.initResult.isOpenLogin()) {
                fusionPlatform.login(activity);
            } else {
                valrovanPlatform.login(activity);
            }
        }
    }

    public void logout(Activity activity) {
        InfoDebugLog.logInfo(TAG, "valroVanLogout");
        // In fusion mode, a logout before init has finished returns at once, leaving the float
        // view, the user name and the countdown untouched.
        if (fusionEnabled && !SdkState.isInitialized()) {
            return;
        }
        // Uses the activity given to the constructor, not the parameter.
        RebateManager.getInstance().hideFloatView(this.activity);
        // The platform that handles logout follows the same isOpenLogin rule that showLoginNotice
        // uses for login.
        if (fusionEnabled && SdkState.initResult.isOpenLogin()) {
            fusionPlatform.logout(activity);
        } else {
            valrovanPlatform.logout(activity);
        }
        // Cleared on both platform paths, so bindPhone refuses to open until the next login sets a
        // name.
        SdkState.userName = null;
        CountdownTask.stop();

    }

    /**
     * serverId changes only for a non-null bean, but roleData is replaced even with null, so a
     * null call keeps the old server id while dropping the role id that charge uses.
     */
    public void setRoleData(Context context, GameRoleBean gameRoleBean) {
        InfoDebugLog.logInfo(TAG, "setRoleData, type = " + (gameRoleBean == null ? null : gameRoleBean.getType()));
        if (gameRoleBean != null) {
            serverId = gameRoleBean.getServer_id();
        }
        this.roleData = gameRoleBean;
        // The role has already been stored at this point, so a fusion call made before init still
        // updates serverId and roleData before reporting -104 through onLoginFailure.
        if (SdkState.initResult == null && fusionEnabled) {
            CallbackHandler.onLoginFailure(-104, SdkConfig.LocalizedStrings.notInitMsg);
            return;
        }
        if (fusionEnabled) {
            ReportManager reportManager = ReportManager.getInstance();
            // The role is reported first, then type "3" triggers the rebate request, then the
            // fusion platform receives the role, and last the online countdown starts.
            reportManager.collectRole(context, gameRoleBean, fusionPlatform.getAdverExt(), null);
            if ("3".equals(gameRoleBean.getType())) {
                RebateManager.getInstance().requestRebate(activity, gameRoleBean);
            }
            fusionPlatform.setRoleData(context, gameRoleBean);
            if ("3".equals(gameRoleBean.getType())) {
                // The countdown interval comes from the init result's alive value, and context is
                // cast to Activity here.
                CountdownTask.start((Activity) context, SdkState.initResult.getAlive(),
                        new RoleOnlineTimeCallback(this, context, gameRoleBean));
            }
        } else {
            valrovanPlatform.setRoleData(context, gameRoleBean);
        }
        // Runs on both paths after the platform call, and the catch covers building and sending,
        // so a failure here is only printed and does not undo the calls above.
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("event", gameRoleBean.getType());
            paramJson.put("roleid", gameRoleBean.getRoleid());
            paramJson.put("level", gameRoleBean.getLevel());
            paramJson.put("server_id", gameRoleBean.getServer_id());
            paramJson.put("roleCreateTime", gameRoleBean.getRoleCreateTime());
            paramJson.put("ext", gameRoleBean.getExt());
            PlatformAssistManager.getInstance(context).collectData((Activity) context, paramJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when online play is not allowed: shows the anti-addiction notice with the cert message.
     */
    public void startGameByFusionLoginResult(final String certMsg) {
        // Posts to the UI thread of the constructor's activity, so this may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAddictionNotice(certMsg);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the back key and outside touches do not dismiss it and
     * the only way out is its single button, which ExitDialogClickListener handles.
     */
    private void showAddictionNotice(String certMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("防沉迷系统");
        builder.setMessage(certMsg);
        builder.setPositiveButton("下线", new ExitDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void exit(Activity activity, CallbackHandler.OnExitListener exitListener) {
        InfoDebugLog.logInfo(TAG, "ValroVanExit");
        // In fusion mode only the fusion platform is asked to exit; the default platform gets no
        // exit call.
        if (fusionEnabled) {
            fusionPlatform.exit(activity, exitListener);
        } else {
            valrovanPlatform.exit(activity, exitListener);
        }

    }

    public void charge(Context context, String orderId, String goodName, long amount,
                       String serverNo, String roleName, String roleLevel, boolean isFixed, String extension,
                       String extLabel, String notifyUrl, final CallbackHandler.OnChargeListener chargeListener) {
        InfoDebugLog.logInfo(TAG, "valrovanCharge");
        // The map serves only the two logs below; neither platform receives it.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("goodName", goodName);
        params.put("amount", String.valueOf(amount));
        params.put("serverNo", serverNo);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("isFixed", String.valueOf(isFixed));
        params.put("extension", extension);
        params.put("notifyUrl", notifyUrl);
        params.put("flag", extLabel);
        DataDebugLog.logMap(TAG, "charge", params);
        InfoDebugLog.logInfo(TAG, params.toString());
        InfoDebugLog.logInfo(TAG, amount + "");
        // In fusion mode without an init result, the listener, when given, fails with -104 and no
        // order is placed.
        if (SdkState.initResult == null && fusionEnabled) {
            if (chargeListener != null) {
                chargeListener.onFailure(-104, SdkConfig.LocalizedStrings.notInitMsg);
            }
            InfoDebugLog.logInfo(TAG, "FusionSdkContext.initResult == null && mIsRepackage");
            return;
        }
        if (fusionEnabled) {

            ValroVanFusionException fusionException;
            try {
                // A context that is not an Activity skips the whole block, and the listener
                // receives no call.
                if (context instanceof Activity) {
                    // Example: a serverId of "  " trims to "", so the serverNo argument is used; a
                    // serverId of "12" is used instead of serverNo.
                    String sid = serverId == null || "".equals(serverId.trim()) ? serverNo : serverId;
                    String uid = roleData == null ? "" : roleData.getRoleid();
                    String adverExt = fusionPlatform.getChannelAdver();
                    // The certification screen runs first only when forced certification status is
                    // 0 and the init result has anti-addiction on. CertChargeCallback keeps every
                    // order argument, so the order can be placed after certification.
                    if (ValroVanContext.certResult.getForce_cert_status() == 0
                            && SdkState.initResult.isAntiAddiction()) {
                        CertResult.setCertCallback(new CertChargeCallback(this, context, amount, extension,
                                roleLevel, orderId, goodName, uid, roleName, sid, notifyUrl, extLabel, serverNo, isFixed,
                                chargeListener, adverExt));
                        //弹出实名认证的ui
                        CertActivity.showCertUI(context, SdkState.certMsg,
                                System.currentTimeMillis() / 1000, SdkState.certExpireTime, false, true);
                    } else {
                        // Without certification the order is placed at once, and ChargeCallback
                        // later picks the platform that pays.
                        OrderManager orderManager = OrderManager.getInstance(context);
                        orderManager.placeOrder(context, amount, extension, roleLevel, orderId,
                                goodName, uid, roleName, sid, notifyUrl, extLabel,
                                new ChargeCallback(context, orderId, goodName, amount, serverNo,
                                        roleName, roleLevel, isFixed, extension, chargeListener),
                                SdkState.initialized, adverExt);
                    }
                }
            } catch (Exception e) {
                // Any exception in the block above, including one from the certification or order
                // calls, becomes error -106 with the pay request failure message, and the listener
                // receives that code and message.
                e.printStackTrace();
                fusionException =
                        new ValroVanFusionException(-106,
                                SdkConfig.LocalizedStrings.payRequestFailMsg,
                                "valroVanCharge, orderId = " + orderId + ", goodName = " + goodName + ", amount = "
                                        + amount + ", serverNo = " + serverNo + ", roleName = " + roleName
                                        + ", roleLevel = " + roleLevel + ", isFixed = " + isFixed
                                        + ", extendsion = " + extension + ", notifyUrl = " + notifyUrl, e);
                if (chargeListener != null) {
                    chargeListener.onFailure(fusionException.getErrorCode(), fusionException.getMessage());
                }
            }
        } else {
            // The default path sends no order request. A Gson object is built locally with nulls
            // turned into "". amount is sent as both cp_amount and gold, orderId as both
            // cp_orderId and order_id, and notifyUrl and extLabel are not sent.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cp_orderId", orderId == null ? "" : orderId);
            jsonObject.addProperty("cp_goodName", goodName == null ? "" : goodName);
            jsonObject.addProperty("cp_amount", amount);
            jsonObject.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            jsonObject.addProperty("cp_roleName", roleName == null ? "" : roleName);
            jsonObject.addProperty("cp_rolelevel", roleLevel == null ? "" : roleLevel);
            jsonObject.addProperty("cp_isFixed", isFixed);
            jsonObject.addProperty("gold", amount);
            jsonObject.addProperty("ext", extension == null ? "" : extension);
            jsonObject.addProperty("order_id", orderId == null ? "" : orderId);
            valrovanPlatform.orderAndPay(context, jsonObject, chargeListener);
        }
    }

    /**
     * Dispatches by exact name. Some names return a value, some only report through
     * compatCallback, and some do both. Names that only report leave the return value null.
     */
    public Object invokeMethod(Activity activity, String methodName, String methodParams) {
        InfoDebugLog.logInfo(TAG, "invokeMethod=" + methodName);
        DataDebugLog.logInfo(TAG, "invokeMethodParam=" + methodParams);
        Object invokeObject = null;
        // Reports the channel name through compatCallback and also returns it, computing it once
        // for each use.
        if ("getChannelLabel".equals(methodName)) {
            CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent", methodName,
                    null);
            invokeObject = getChannelName(activity);
        } else if ("getVertifyKey".equals(methodName)) {
            DataDebugLog.logInfo(TAG, "getVertifyKey=" + getVertifyKey());
            invokeObject = getVertifyKey();
        } else if ("isVertify".equals(methodName)) {
            DataDebugLog.logInfo(TAG, "isVertify=" + isVertify());
            invokeObject = isVertify();
        } else if ("getH5Url".equals(methodName)) {
            invokeObject = getH5Url();

        } else {

            // This check is not part of the else-if chain. After bindPhone runs, the name falls
            // through every check below and reaches the final platform forwarding, so the
            // platforms also receive it.
            if ("bindPhone".equals(methodName)) {
                bindPhone(activity);
            }

            if ("isNotchScreen".equals(methodName)) {
                invokeObject = isNotchScreen(activity);
            } else if ("isEmulator".equals(methodName)) {
                JSONObject paramit = new JSONObject();
                try {
                    paramit.put("isEmulator", isEmulator(activity));
                    CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                            methodName, paramit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invokeObject = isEmulator(activity);
            } else if ("isEmulatorSpec".equals(methodName)) {
                invokeObject = isEmulator(activity);
            } else if ("getAdId".equals(methodName)) {
                JSONObject paramit = new JSONObject();
                try {
                    paramit.put("getAdId", SdkState.fusionVer);
                    CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                            methodName, paramit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invokeObject = SdkState.fusionVer;
            } else {
                // setNotification and the checks that follow, up to getDeviceUUID, are independent
                // ifs. Each one also falls through to the final else and is forwarded to the
                // platforms.
                if ("setNotification".equals(methodName)) {
                    InfoDebugLog.logInfo(TAG, "本地消息推送---时间段定点推送");
                    try {
                        // methodParams must be a JSON object with title, content, startTime,
                        // endTime and pushTime. A missing key makes get throw, and the catch below
                        // logs the error and schedules nothing.
                        JSONObject json = new JSONObject(methodParams);
                        String title = String.valueOf(json.get("title"));
                        String content = String.valueOf(json.get("content"));
                        String startTime = String.valueOf(json.get("startTime"));
                        String endTime = String.valueOf(json.get("endTime"));
                        String pushTime = String.valueOf(json.get("pushTime"));
                        InfoDebugLog.logInfo(TAG, "本地消息推送---json获取成功---title：" + title + "/content："
                                + content + "/startTime：" + startTime + "timeChange->"
                                + DeviceUtils.parseDateToMillis(startTime, "yyyy-MM-dd") + "/endTime：" + endTime
                                + "timeChange->" + DeviceUtils.parseDateToMillis(endTime, "yyyy-MM-dd")
                                + "/pushTime：" + pushTime + "timeChange->"
                                + DeviceUtils.parseDurationToMillis(pushTime));
                        // startTime and endTime are parsed with the yyyy-MM-dd pattern and
                        // pushTime as a duration. The same parsing already ran once for the log
                        // line above.
                        DeviceUtils.scheduleDailyNotifications(activity, title, content,
                                DeviceUtils.parseDateToMillis(startTime, "yyyy-MM-dd"),
                                DeviceUtils.parseDateToMillis(endTime, "yyyy-MM-dd"),
                                DeviceUtils.parseDurationToMillis(pushTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        InfoDebugLog.logInfo(TAG, "本地消息推送---json转化错误---" + e.toString());
                    }

                }
                if ("getPermissionState".equals(methodName)) {
                    // The callback carries an empty object; no permission state is filled in.
                    JSONObject retObj = new JSONObject();
                    try {
                        CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                                methodName, retObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("toSetting".equals(methodName)) {
                }
                if ("getAndroid_ID".equals(methodName)) {
                    JSONObject retObj = new JSONObject();
                    try {
                        retObj.put("androidId", DeviceUtils.getAndroidId(activity));
                        CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                                methodName, retObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("scan".equals(methodName)) {
                    ValroVanSdk.getInstance(activity).scan(activity, methodParams);
                }
                if ("getChannelParm".equals(methodName)) {//获取渠道参数

                    try {
                        // Reloads the asset file into the shared channelProps. Keys the file
                        // defines go back to their file values, which replaces the resolved
                        // ln_fusion_ver and any ln_appid that initWithLoadingUi put, while keys
                        // the file lacks keep their current values.
                        InputStream inputStream = activity.getAssets().open("channel.properties");
                        channelProps.load(inputStream);
                        JSONObject retObj = new JSONObject();
                        try {
                            // For a property that is absent, getProperty returns null, and
                            // org.json's put with a null value removes the key, so the callback
                            // simply omits it.
                            retObj.put("ln_fusion_ad_ver", channelProps.getProperty("ln_fusion_ad_ver"));
                            retObj.put("ln_appid", channelProps.getProperty("ln_appid"));
                            retObj.put("ln_fusion_ver", channelProps.getProperty("ln_fusion_ver"));
                            retObj.put("ln_fusion_appkey", channelProps.getProperty("ln_fusion_appkey"));
                            retObj.put("ln_appkey", channelProps.getProperty("ln_appkey"));
                            retObj.put("ln_fusion_appid", channelProps.getProperty("ln_fusion_appid"));
                            retObj.put("ln_channel", channelProps.getProperty("ln_channel"));
                            // app keys are left out of the log
                            InfoDebugLog.logInfo(TAG, "LogUtil.Info.i" + retObj.optString("ln_channel"));
                            CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                                    methodName, retObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The stream is closed only after the callback; an IOException from open
                        // or load skips the callback.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
                // Reports the UUID through compatCallback only and returns nothing;
                // getDeviceUUIDSpec returns the same value without the callback.
                if ("getDeviceUUID".equals(methodName)) {
                    JSONObject retObj = new JSONObject();
                    try {
                        retObj.put("uuid", DeviceUtils.getUuid(activity));
                        CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                                methodName, retObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("getDeviceUUIDSpec".equals(methodName)) {
                    invokeObject = DeviceUtils.getUuid(activity);
                } else if ("isRoot".equals(methodName)) {
                    JSONObject retObj = new JSONObject();
                    try {
                        retObj.put("is_root", DeviceUtils.isRooted());
                        CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                                methodName, retObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    invokeObject = DeviceUtils.isRooted();

                } else if ("getAccessToken".equals(methodName)) {
                    JSONObject Obj = new JSONObject();
                    try {
                        // With no init result this line throws, the catch prints it and no
                        // callback is sent, while the return value below becomes null.
                        Obj.put("access_token", SdkState.initResult.getAccessToken());
                        CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent",
                                methodName, Obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    invokeObject = SdkState.initResult == null ? null : SdkState.initResult.getAccessToken();
                } else if ("isPowerSaveMode".equals(methodName)) {
                    PowerManager mpPowerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                    boolean isPowerSaving = false;
                    Log.e(TAG, "当前设备--" + Build.MANUFACTURER);
                    // Below API level 21 no check runs, so the result is always "0".
                    if (Build.VERSION.SDK_INT >= 21) {


                        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                            Log.e(TAG, "Xiaomi");
                            int value;
                            try {
                                // The manufacturer branches read vendor system settings: 1 counts
                                // as saving in the first branch and 4 in the second. A missing
                                // setting leaves the result false.
                                value = Settings.System.getInt(activity.getContentResolver(), "POWER_SAVE_MODE_OPEN");
                                isPowerSaving = value == 1;
                                Log.e(TAG, "Xiaomi" + "-----" + isPowerSaving);
                            } catch (Settings.SettingNotFoundException e) {
                                Log.e(TAG, "Error");
                            }
                        } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
                            Log.e(TAG, "Huawei");
                            int value = 0;
                            try {
                                value = Settings.System.getInt(activity.getContentResolver(), "SmartModeStatus");
                                Log.e(TAG, "Huawei--value:" + value);
                                isPowerSaving = value == 4;
                                Log.e(TAG, "Huawei" + "-----" + isPowerSaving);
                            } catch (Settings.SettingNotFoundException e) {
                                Log.e(TAG, "Error");
                            }
                        } else {
                            // Every other manufacturer uses the platform PowerManager query.
                            isPowerSaving = mpPowerManager.isPowerSaveMode();
                            Log.e(TAG, "isPowerSaving:" + isPowerSaving);
                        }
                    }

                    // The mode is returned as the string "1" or "0" and also reported under
                    // saveMode.
                    invokeObject = isPowerSaving ? "1" : "0";
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("saveMode", invokeObject);
                        CallbackHandler.compatCallback(getChannelName(activity), "SdkAgent", methodName,
                                jo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The receiver is registered at most once until onDestroy unregisters it; later
                    // calls only report the current mode.
                    if (!batteryReceiverRegistered) {
                        Log.e("SdkAgent", "register battery mode receiver");
                        // Listens for the platform power-save action and two vendor actions; on
                        // API 23 and above a settings action string is added too, which
                        // BatteryModeReceiver handles only in its final branch.
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
                        filter.addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION");
                        filter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED");
                        if (Build.VERSION.SDK_INT >= 23) {
                            filter.addAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        }
                        batteryModeReceiver = new BatteryModeReceiver();
                        // Registered on the activity passed to this call, while onDestroy
                        // unregisters from the activity passed there, so both calls need the same
                        // activity.
                        activity.registerReceiver(batteryModeReceiver, filter);
                        batteryReceiverRegistered = true;
                    }
                } else {
                    // Every name not handled by an else-if above goes to the assist manager and
                    // then to the active platform, whose return value becomes the result. Any
                    // exception is printed and the result stays null.
                    try {
                        PlatformAssistManager.getInstance(activity).callMethod(activity, methodName, methodParams);
                        if (fusionEnabled) {
                            invokeObject = fusionPlatform.invokeMethod(activity, methodName, methodParams);
                        } else {
                            invokeObject = valrovanPlatform.invokeMethod(activity, methodName, methodParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }


        return invokeObject;
    }

    /**
     * Reports power-save changes under isPowerSaveMode with the same "1"/"0" strings that
     * invokeMethod returns. The reported value starts at "0" and changes only when a branch
     * recognises the broadcast.
     */
    public class BatteryModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, intent.getAction());
            String invokeObject = "0";
            if (intent.getAction().equals("huawei.intent.action.POWER_MODE_CHANGED_ACTION")) {
                // A report goes out only when the extras contain state: 1 gives "1", 2 gives "0",
                // and any other value keeps the starting "0".
                if (intent.getExtras() != null && intent.getExtras().containsKey("state")) {
                    int state = intent.getExtras().getInt("state");
                    if (state == 1) {
                        invokeObject = "1";
                    } else if (state == 2) {
                        invokeObject = "0";
                    }
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("saveMode", invokeObject);
                        // Reports always go out under the channel name "valrovan", whatever
                        // getChannelName returns.
                        CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode",
                                jo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Logs whether or not a report was sent, reading the extra with a default of 0.
                Log.e(TAG, "华为省电模式开启：" + intent.getIntExtra("state", 0));
            } else if (intent.getAction().equals("miui.intent.action.POWER_SAVE_MODE_CHANGED")) {
                // Reports only when the extras hold the boolean key; without it, only the log
                // below runs.
                if (intent.getExtras() != null && intent.getExtras().containsKey("POWER_SAVE_MODE_OPEN")) {
                    boolean state = intent.getExtras().getBoolean("POWER_SAVE_MODE_OPEN");

                    invokeObject = state ? "1" : "0";
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("saveMode", invokeObject);
                        CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode",
                                jo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e(TAG, "小米省电模式开启：" + intent.getBooleanExtra("POWER_SAVE_MODE_OPEN", false));
            } else {
                // For the platform action on API 21 and above, the current PowerManager state is
                // queried rather than read from the intent. Any other action, such as the settings
                // action, only logs "0".
                PowerManager mpPowerManager = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                String action = intent.getAction();
                Log.e("SdkAgent", "onReceive action : " + action);
                if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action) && Build.VERSION.SDK_INT >= 21) {
                    boolean isPowerSaving = mpPowerManager.isPowerSaveMode();
                    invokeObject = isPowerSaving ? "1" : "0";
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("saveMode", invokeObject);
                        CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode",
                                jo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e(TAG, "powersavechange:isPowerSaveMode- " + invokeObject);
        }
    }

    public void verifiMobile(Context context, CallbackHandler.OnVerifiMobileListener listener) {
        // An exception from either platform is printed, and the listener receives no call.
        try {
            if (fusionEnabled) {
                fusionPlatform.verifiMobile(context, listener);
            } else {
                valrovanPlatform.verifiMobile(context, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindPhone(Activity activity) {
        // Only fusion mode opens the binding page, and only after a login has set the user name;
        // in default mode this method does nothing.
        if (fusionEnabled) {
            if (SdkState.userName == null) {
                InfoDebugLog.logInfo(TAG, "Invalid login token");
                return;
            }
            openUrl(activity, "lnSdkUrl://uc/user/bind");
        }

    }

    public void openUrl(Activity activity, String url) {
        if (fusionEnabled) {
            // After init, the URL goes through a redirect request whose response
            // FloatWebViewCallback handles. Before init, and in default mode, the web view opens
            // the raw URL directly.
            if (SdkState.isInitialized()) {
                new OkHttpAsyncTask<>(new FloatWebViewCallback(this, activity, url), RediretUrlResponse.class,
                        activity).execute(NetMsgHandler.createRedirectUrlRequest(url));
                return;
            }
            FloatWebViewActivity.start(activity, url);
        } else {
            FloatWebViewActivity.start(activity, url);
        }
    }

    /**
     * Fusion reports ln_channel (default "valrovan"); otherwise the fixed "valrovan" is returned. The
     * activity is not used.
     */
    public String getChannelName(Activity activity) {
        if (fusionEnabled) {
            return SdkState.channelId;
        } else {
            return "valrovan";
        }
    }

    /**
     * Delegates to NotchDetector with the given activity.
     */
    public boolean isNotchScreen(Activity activity) {
        return NotchDetector.hasNotch(activity);
    }

    public boolean isEmulator(Activity activity) {

        return DeviceUtils.isEmulator(activity);
    }

    /**
     * These three getters return "", false and "" until an init result exists, so callers never
     * receive a null from the missing result itself.
     */
    public String getVertifyKey() {
        return SdkState.initResult == null ? "" : SdkState.initResult.getVertifyKey();
    }

    public boolean isVertify() {
        return SdkState.initResult == null ? false : SdkState.initResult.isVertify();
    }

    public String getH5Url() {
        return SdkState.initResult == null ? "" : SdkState.initResult.getH5Url();
    }

    /**
     * Keeps the caller's order arguments so the order response can be filled in and routed to a
     * platform.
     */
    class ChargeCallback implements RequestCallback {

        final SdkAgent agent = SdkAgent.this;

        String goodName;
        String orderId;
        long amount;
        String serverNo;
        String roleName;
        String roleLevel;
        boolean isFixed;
        String extension;
        CallbackHandler.OnChargeListener chargeListener;
        Context context;

        public ChargeCallback(Context context, String orderId, String goodName,
                              long amount, String serverNo, String roleName, String roleLevel, boolean isFixed,
                              String extension, CallbackHandler.OnChargeListener chargeListener) {
            this.context = context;
            this.orderId = orderId;
            this.goodName = goodName;
            this.amount = amount;
            this.serverNo = serverNo;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            this.isFixed = isFixed;
            this.extension = extension;
            this.chargeListener = chargeListener;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(Object result) {
            // The result is cast without a check, so placeOrder must deliver an OrderResponse.
            OrderResponse orderResponse = (OrderResponse) result;
            onOrderResponse(orderResponse);

        }

        public void onOrderResponse(OrderResponse orderResponse) {
            // The cp_ fields are added to the response's own data object, and that same object is
            // handed to the chosen platform.
            final JsonObject jsonObject = orderResponse.getData();
            jsonObject.addProperty("cp_orderId", orderId == null ? "" : orderId);
            jsonObject.addProperty("cp_goodName", goodName == null ? "" : goodName);
            jsonObject.addProperty("cp_amount", amount);
            jsonObject.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            jsonObject.addProperty("cp_roleName", roleName == null ? "" : roleName);
            jsonObject.addProperty("cp_rolelevel", roleLevel == null ? "" : roleLevel);
            jsonObject.addProperty("cp_isFixed", isFixed);
            jsonObject.addProperty("cp_extension", extension == null ? "" : extension);
            // Only the exact string "1" turns on checkPay; any other value sends the order to the
            // default-platform branches.
            boolean checkPay = "1".equals(jsonObject.get("check_pay").getAsString());
            // The listener field is replaced by a wrapper that holds the order data, so every
            // platform below, and any later onError, calls the wrapper.
            chargeListener = new ChargeSuccessCallback(this, chargeListener, jsonObject);
            // Example: check_pay "1" with login open and pay closed takes this branch, and the
            // fusion platform pays directly.
            if (checkPay && (SdkState.initResult.isOpenLogin()
                    || SdkState.initResult.isOpenPay())) {
                InfoDebugLog.logInfo(TAG, "mThridPartyPlatform.charge");
                fusionPlatform.orderAndPay(context, jsonObject, chargeListener);
            } else if (checkPay && !SdkState.initResult.isOpenLogin()
                    && !SdkState.initResult.isOpenPay()) {
                InfoDebugLog.logInfo(TAG, "mThridPartyPlatform.init and charge");
                // handleInitResult skips fusion init when neither login nor pay is open, so the
                // fusion platform is initialized here first and FusionPayInitCallback continues
                // the payment.
                fusionPlatform.init((Activity) context, channelProps,
                        new FusionPayInitCallback(this, jsonObject));
            } else if (!checkPay && (!SdkState.initResult.isOpenLogin()
                    || !SdkState.initResult.isOpenPay())) {
                InfoDebugLog.logInfo(TAG, "mValroVanPlatform.charge");
                // Example: check_pay "0" with login open and pay closed lands here, and the
                // default platform pays at once.
                valrovanPlatform.orderAndPay(context, jsonObject, chargeListener);
            } else if (!checkPay && SdkState.initResult.isOpenLogin()
                    && SdkState.initResult.isOpenPay()) {
                InfoDebugLog.logInfo(TAG, "mValroVanPlatform.init and charge");
                // handleInitResult skips default init when both login and pay are open, so the
                // default platform is initialized here first and DefaultPayInitCallback continues
                // the payment.
                valrovanPlatform.init((Activity) context, channelProps,
                        new DefaultPayInitCallback(this, jsonObject));
            } else {
                InfoDebugLog.logInfo(TAG, SdkConfig.LocalizedStrings.noPaymentMsg);
                if (chargeListener != null) {
                    chargeListener.onFailure(-103, SdkConfig.LocalizedStrings.noPaymentMsg);
                }
            }
        }

        @Override
        public void onError(ValroVanFusionException exception) {
            // Passes the exception's code and message to the listener, if there is one, without
            // routing to any platform.
            if (chargeListener != null) {
                chargeListener.onFailure(exception.getErrorCode(), exception.getMessage());
            }
        }
    }

    /**
     * Handles the fusion init result; fusionLoginReady and fusionPayReady mirror the agent flags
     * set on the same result.
     */
    class InitCallback implements RequestCallback {
        final SdkAgent agent = SdkAgent.this;
        Activity activity;
        CallbackHandler.OnInitListener listener;

        /**
         * Set in handleInitResult together with the agent's loginReady and payReady; nothing in
         * this file reads them.
         */
        volatile boolean fusionLoginReady = false;
        volatile boolean fusionPayReady = false;

        public InitCallback(Activity activity, CallbackHandler.OnInitListener onInitListener) {
            this.activity = activity;
            this.listener = onInitListener;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(Object result) {
            // The result is cast without a check, so the init request must deliver an InitResult.
            InitResult initResult = (InitResult) result;
            onInitResult(initResult);
        }

        @Override
        public void onError(ValroVanFusionException exception) {
            if (listener != null) {
                listener.onFailure(exception.getErrorCode(), exception.getMessage());
            }
        }

        int errorCode;

        String errorMsg;

        public void onInitResult(final InitResult initResult) {
            // handleInitResult touches the platforms and the ready flags, so it is always posted
            // to the UI thread of the activity given at construction, after the protocol version is
            // saved and the permission check is started.
            activity.runOnUiThread(new ProtocolInitRunnable(this, initResult));
        }

        final void handleInitResult(InitResult initResult) {
            // Example: with login and pay both closed, payReady is set and only the default
            // platform initializes. With one open and one closed, both platforms initialize and no
            // flag is set here.
            if (!initResult.isOpenLogin() || !initResult.isOpenPay()) {
                if (!initResult.isOpenLogin() && !initResult.isOpenPay()) {
                    // These assignments write the enclosing agent's fields, which login reads.
                    payReady = true;
                    fusionPayReady = true;
                    payInitRequired = false;
                }
                valrovanPlatform.init(activity, channelProps,
                        new GameInitCallback(this));
            }

            // With both login and pay open, loginReady is set and only the fusion platform
            // initializes, so the default platform is not initialized by this callback.
            if (initResult.isOpenLogin() || initResult.isOpenPay()) {
                if (initResult.isOpenLogin() && initResult.isOpenPay()) {
                    loginReady = true;
                    fusionLoginReady = true;
                    loginInitRequired = false;
                }

                fusionPlatform.init(activity, channelProps,
                        new SdkInitCallback(this));
            }
        }
    }

}
