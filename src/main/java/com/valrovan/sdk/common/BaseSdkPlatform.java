/*
 * Base for a platform adapter that the SDK drives through login, payment, exit, role reporting and
 * Activity lifecycle callbacks. Subclasses fill in the abstract hooks. Login is shared by every
 * adapter: doFusionSdkLogin asks the subclass for its fields through getLoginParam, merges them
 * with tokens and device data from SdkState and SdkConfig into a LoginRequest, and sends it on an
 * OkHttpAsyncTask. Payment goes through orderAndPay, which records the order in valroVanPayParams
 * and then hands off to parseOrderAndPay. SdkState.initResult and the SdkConfig strings must be
 * filled before login or payment runs.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.agent.CallbackDispatcher;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.DeviceUtils;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.ValroVanPayParams;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSdkPlatform {

    public abstract void init(Activity context, Properties infos, CallbackHandler.OnInitListener listener);

    @Deprecated
    protected void doFusionSdkLogin(Activity context, boolean cancelAble, String... value) {
        // Deprecated overload that forwards with no outer callback.
        doFusionSdkLogin(context, cancelAble,null, value);
    }

    public void doFusionSdkLogin(Activity context, String... value) {
        // Shorthand for a cancellable login with no outer callback; the varargs reach
        // getLoginParam unchanged.
        doFusionSdkLogin(context, true ,null, value);
    }

    public void doFusionSdkLogin(final Activity context, boolean cancelAble, final RequestCallback<LoginResponse> outerCallback, String... value) {
        // The outer callback, which may be null, is wrapped in a LoginCallback bound to this
        // platform, and the task reports to that wrapper rather than straight to the caller.
        RequestCallback<LoginResponse> callback = new LoginCallback(this, outerCallback);
        OkHttpAsyncTask httpTask = new OkHttpAsyncTask(callback, LoginResponse.class, context, cancelAble);
        httpTask.setCancelAble(cancelAble);
        // The request is built on the calling thread before execute, so getLoginParam and the
        // device lookups run there, not inside the task.
        httpTask.execute(getLoginRequest(context, value));
    }

    @Deprecated
    protected void doFusionSdkLogin(Activity context, RequestCallback<LoginResponse> outerCallback, String... value) {
        // Deprecated; same as the four-argument form with cancelAble true.
        doFusionSdkLogin(context, true, outerCallback, value);
    }

    /**
     * Subclass turns the varargs given to doFusionSdkLogin into its channel-specific login fields;
     * a JSONException here does not stop the login.
     */
    protected abstract JSONObject getLoginParam(String... param) throws JSONException;

    protected LoginRequest getLoginRequest(Context context, String... value) {
        JSONObject login_info;
        try {
            // If the subclass throws JSONException, login still goes ahead with info sent as "{}".
            login_info = getLoginParam(value);
        } catch (JSONException e) {
            e.printStackTrace();
            login_info = new JSONObject();
        }

        LoginRequest loginRequest = new LoginRequest();
        // Requires SdkState.initResult to be set, so login must follow a completed init; otherwise
        // this line throws a NullPointerException.
        loginRequest.setAccess_token(SdkState.initResult.getAccessToken());
        loginRequest.setApiUrl(SdkConfig.ApiPaths.loginPath);
        loginRequest.setAppsecret(SdkState.appSecret);
        loginRequest.setInfo(login_info.toString());
        loginRequest.setLogin_channel(getLoginChannal());
        loginRequest.setNetwork(DeviceUtils.getNetworkTypeName(context));
        // Client time in milliseconds since the epoch, as a decimal string.
        loginRequest.setTime(String.valueOf(System.currentTimeMillis()));
        loginRequest.setVersion(SdkConfig.sdkVersion);
        loginRequest.setVer(SdkState.fusionVer);
        loginRequest.setAdverExt(getAdverExt());
        loginRequest.setOther(NetMsgHandler.getDeviceOtherInfo(context));
        return loginRequest;
    }

    //登陆的渠道
    protected String getLoginChannal() {
        // Empty channel by default; a subclass overrides this to name its own, and the value goes
        // into setLogin_channel.
        return "";
    }

    /**
     * Empty by default; whatever a subclass returns is sent as the login request's adverExt.
     */
    public  String getAdverExt() {return  "";}

    public abstract void login(final Activity context);

    public void orderAndPay(final Context context, JsonObject json, CallbackHandler.OnChargeListener listener) {
        try {
            // A null json leaves valroVanPayParams holding the previous order, yet
            // parseOrderAndPay is still called with null.
            if( json != null ) {
                valroVanPayParams = new ValroVanPayParams(json);
            }
            parseOrderAndPay(context,json, listener);
        }catch (Exception e) {
            // Any exception from building the params or from parseOrderAndPay becomes failure code
            // -203 with the localized order-failure text. With no listener the exception is
            // dropped without a stack trace.
            if( listener != null ) {
                listener.onFailure(-203, SdkConfig.LocalizedStrings.orderFailMsg);
                e.printStackTrace();
            }
        }
    }

    protected abstract void parseOrderAndPay(final Context context, JsonObject json, CallbackHandler.OnChargeListener listener);

    public abstract void logout(final Activity context);

    public abstract void exit(Activity context, CallbackHandler.OnExitListener listener);

    /**
     * Percent-encodes s as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c"; on any exception the
     * input is returned unchanged.
     */
    protected String urlencode(String s) {
        try {
            s = URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Decodes s1 as UTF-8. s2 is only the fallback returned when decoding throws, e.g.
     * urldecode("%zz", "x") yields "x".
     */
    protected String urldecode(String s1, String s2) {
        try {
            s2 = URLDecoder.decode(s1, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s2;
    }

    /**
     * Public key names shared with subclasses and callers; the cp_ group is kept apart from the
     * plain group below.
     */
    public static final String ACCOUNT = "account";
    public static final String TOKEN = "token";
    public static final String CONFIG = "config";
    public static final String EXT = "ext";
    public static final String CP_AMOUNT = "cp_amount";
    public static final String CP_EXT = "cp_extension";
    public static final String CP_GOOD_NAME = "cp_goodName";
    public static final String CP_ORDER_ID = "cp_orderId";
    public static final String CP_SERVER_NO = "cp_serverNo";
    public static final String CP_ROLE_NAME = "cp_roleName";
    public static final String CP_ROLE_LEVEL = "cp_rolelevel";
    public static final String CP_IS_FIXED = "cp_isFixed";

    public static final String UID = "uid";
    public static final String NOTIFY_URL = "notify_url";
    public static final String UNIT = "unit";
    public static final String RATIO = "ratio";
    public static final String ORDER_ID = "order_id";
    public static final String CP_NOTIFY_URL = "cp_notify_url";
    public static final String GOLD = "gold";
    public static final String ORDER_NAME = "order_name";
    public static final String PAY_NOTICE = "pay_notice";

    /**
     * Last order passed to orderAndPay with a non-null json; null until then, and public so
     * subclasses can read it while paying.
     */
    public ValroVanPayParams valroVanPayParams;

    /**
     * These have empty defaults, so subclasses override them only when their platform needs them,
     * unlike the abstract lifecycle methods below, which every subclass must implement.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public abstract void onStart(Activity context);

    public abstract void onRestart(Activity context);

    public abstract void onResume(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onStop(Activity context);

    public abstract void onDestroy(Activity context);

    public abstract void onNewIntent(Intent intent);

    /**
     * Empty by default, like the configuration and saved-state hooks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Activity context);

    public abstract void setRoleData(Context context, GameRoleBean gameRoleBean);

    public String getChannelAdver() {
        return "";
    }

    /**
     * Runs the official real-name certification and answers the listener when its screen closes.
     */
    public void verifiMobile(Context activity, final CallbackHandler.OnVerifiMobileListener listener) {
        // The callback is registered before the certification screen opens so that its close event
        // finds a listener; force and allowOnline are not read.
        CertResult.setCertCallback(new CertResult.CertCallback() {
            @Override
            public void onClose(boolean certified, boolean force, boolean allowOnline, String msg) {
                if (listener == null) {
                    return;
                }
                if (certified) {
                    listener.onSuccess();
                } else {
                    // Any close without certification, including a dismissal, reports -107 with
                    // the message from the screen.
                    listener.onFailure(-107, msg);
                }
            }
        });
        // Empty message while no login response is held.
        String certMsg = ValroVanContext.loginResponse == null ? "" : ValroVanContext.loginResponse.data.getCert_msg();
        // The current time is passed in whole seconds, next to SdkState.certExpireTime.
        CertActivity.showCertUI(activity, certMsg, System.currentTimeMillis() / 1000, SdkState.certExpireTime, false, false);
    }

    protected String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            // Reads the label of this app's own package; if the package manager cannot find it,
            // the localized default name is returned instead.
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return SdkConfig.LocalizedStrings.defaultAppName;
        }
        return (String) packageManager
                .getApplicationLabel(applicationInfo);
    }


    /**
     * 扩展接口
     */
    public Object invokeMethod(Activity activity, String method, String jsonData) {
        // Only "hasUserCenter" is recognised here; any other method name returns null, so
        // subclasses override this to add more.
        if("hasUserCenter".equals(method)) {
            return hasUserCenter(method);
        }

        return null;
    }

    /**
     * 是否有用户中心
     */
    public String hasUserCenter(String method) {
        // Always answers that there is no user centre. The JSON {"isHasUserCenter":"0"} is
        // dispatched through CallbackDispatcher under the caller's method name, and "0" is also
        // returned directly.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isHasUserCenter", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallbackDispatcher.callCompat("valrovan", "SdkAgent", method, jsonObject);
        return "0";
    }

}
