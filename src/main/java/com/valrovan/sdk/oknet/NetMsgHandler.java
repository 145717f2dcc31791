/*
 * Builds the form requests for the fusion server as BaseRequest objects. Every public factory
 * starts from create(), which sets the API path and fills the common fields, and then adds the
 * fields of its own call. The three update-check factories go through createUpdateCheck, which
 * also adds the package name and version code. Factories without a Context parameter use the
 * application context from AppContextProvider. Nothing here sends a request; callers hand the
 * result to the HTTP layer.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.util.AppContextProvider;
import com.valrovan.sdk.util.DeviceUtils;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the fusion server requests: each sets its SdkConfig.ApiPaths path, the common fields
 * (app id and key, versions, access token after init, time, network, device info) and its own.
 */
public class NetMsgHandler {

    /**
     * Adds the caller's oaid and adverExt, plus the version, package time, patch time and
     * source_md5 values read from SdkState at the moment of the call.
     */
    public static BaseRequest createInitRequest(Context context, String oaid, String adverExt) {
        return create(context, SdkConfig.ApiPaths.initPath)
                .put("oaid", oaid)
                .put("adverExt", adverExt)
                .put("ver_game", SdkState.verGame)
                .put("ver_fusion", SdkState.verFusion)
                .put("ver_official", SdkState.verOfficial)
                .put("ver_push", SdkState.verPush)
                .put("ver_channel", SdkState.verChannel)
                .put("package_time", SdkState.packageTime)
                .put("patch_time", SdkState.patchTime)
                .put("source_md5", SdkState.sourceMd5);
    }

    public static BaseRequest createActivateRequest(Context context, String oaid) {
        return create(context, SdkConfig.ApiPaths.activatePath).put("oaid", oaid);
    }

    /**
     * All values are sent as the caller's strings, unchanged; the context comes from
     * AppContextProvider, not from the caller.
     */
    public static BaseRequest createOrderRequest(String amount, String extension, String roleLevel, String orderId,
                                                 String goodName, String roleId, String roleName, String serverId,
                                                 String adverExt, String notifyUrl, String extLabel) {
        return create(appContext(), SdkConfig.ApiPaths.payRequestPath)
                .put("amount", amount)
                .put("extension", extension)
                .put("role_level", roleLevel)
                .put("cp_order_id", orderId)
                .put("goods_name", goodName)
                .put("roleid", roleId)
                .put("rolename", roleName)
                .put("server_id", serverId)
                .put("adverExt", adverExt)
                .put("notify_url", notifyUrl)
                .put("ext_label", extLabel);
    }

    public static BaseRequest createRedirectUrlRequest(String url) {
        return create(appContext(), SdkConfig.ApiPaths.userRedirectPath).put("url", url);
    }

    /**
     * Each top-level key of fusionIds becomes a form field of its own, with its value read through
     * optString, so a number such as 42 is sent as "42". A null fusionIds adds nothing.
     */
    public static BaseRequest createQrCodeVerifyRequest(String scanResult, String notice, JSONObject fusionIds) {
        BaseRequest request = create(appContext(), SdkConfig.ApiPaths.checkQrcodePath)
                .put("scan_result", scanResult)
                .put("notice", notice);
        if (fusionIds != null) {
            for (Iterator<String> keys = fusionIds.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.put(key, fusionIds.optString(key));
            }
        }
        return request;
    }

    /**
     * role must not be null; each getter's value is put under the server's field name, for example
     * getServer_id() under "server_id".
     */
    public static BaseRequest createRebateActRequest(GameRoleBean role) {
        return create(appContext(), SdkConfig.ApiPaths.rebateActPath)
                .put("roleid", role.getRoleid())
                .put("rolename", role.getRolename())
                .put("server_id", role.getServer_id())
                .put("server_name", role.getServer_name())
                .put("level", role.getLevel())
                .put("vip", role.getVip());
    }

    public static BaseRequest createCollectRoleRequest(String balance, String channel, String level, String mount,
                                                       String partyname, String roleid, String rolename, String serverId,
                                                       String sex, String sword, String type, String vip, String adverExt) {
        return create(appContext(), SdkConfig.ApiPaths.roleCollectPath)
                .put("balance", balance)
                .put("channel", channel)
                .put("level", level)
                .put("mount", mount)
                .put("partyname", partyname)
                .put("roleid", roleid)
                .put("rolename", rolename)
                .put("server_id", serverId)
                .put("sex", sex)
                .put("sword", sword)
                .put("type", type)
                .put("vip", vip)
                .put("adverExt", adverExt);
    }

    /**
     * seconds and type are sent as decimal text, so 90 seconds and type 1 become "90" and "1".
     */
    public static BaseRequest createUploadOnlineRequest(String roleId, String serverId, String channel, long seconds, int type) {
        return create(appContext(), SdkConfig.ApiPaths.userOnlinePath)
                .put("roleid", roleId)
                .put("server_id", serverId)
                .put("channel", channel)
                .put("seconds", String.valueOf(seconds))
                .put("type", String.valueOf(type));
    }

    /**
     * The caller supplies the error time and network text; create() still adds its own "time" and
     * "network" fields from the current clock and device.
     */
    public static BaseRequest createReportBugRequest(Context context, String time, String net, String info) {
        return create(context, SdkConfig.ApiPaths.bugReportPath)
                .put("error_time", time)
                .put("error_network", net)
                .put("info", info);
    }

    /**
     * net is put under the same "network" key that create() has already filled from the device's
     * network type.
     */
    public static BaseRequest createAppCompatUpdateCheckRequest(Context context, String net) {
        return createUpdateCheck(context, SdkConfig.ApiPaths.checkCompatUpdatePath).put("network", net);
    }

    public static BaseRequest createAppUpdateCheckRequest(Context context, String net) {
        return createUpdateCheck(context, SdkConfig.ApiPaths.checkUpdatePath).put("network", net);
    }

    /**
     * Unlike the two checks above, this one adds no network value of its own beyond the one from
     * create().
     */
    public static BaseRequest createAppDiffUpdateCheckRequest(Context context) {
        return createUpdateCheck(context, SdkConfig.ApiPaths.checkDiffPath);
    }

    /**
     * Device details sent with every request, as JSON text.
     */
    public static String getDeviceOtherInfo(Context context) {
        // If a put throws, the keys after it are skipped, but the JSON built so far is still
        // returned. The screen field is width, then "x", then height; for example 1080 and 2340
        // give "1080x2340".
        JSONObject info = new JSONObject();
        try {
            info.put("uuid", DeviceUtils.getUuid(context));
            info.put("android_id", DeviceUtils.getAndroidId(context));
            info.put("model", DeviceUtils.getDeviceModel(context));
            info.put("os_version", DeviceUtils.getOsVersion(context));
            info.put("platform", DeviceUtils.getPlatformName(context));
            info.put("screen", DeviceUtils.getScreenWidth(context) + "x" + DeviceUtils.getScreenHeight(context));
            info.put("battery", SdkState.batteryLevel);
            info.put("charging", SdkState.charging);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    /**
     * If the package lookup fails, the version code stays "0", so the server still receives a
     * value. A versionCode of 57 is sent as "57".
     */
    private static BaseRequest createUpdateCheck(Context context, String path) {
        String versionCode = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return create(context, path)
                .put("package_name", context.getPackageName())
                .put("version_code", versionCode);
    }

    /**
     * Every factory calls this first, so each request has the common fields before its own are
     * added. The access_token is an empty string until SdkState reports initialization. The time
     * is in milliseconds since the epoch, as text. The device info and the time are worked out
     * again on each call.
     */
    private static BaseRequest create(Context context, String path) {
        BaseRequest request = new BaseRequest();
        request.setApiUrl(path);
        request.put("appid", SdkState.fusionAppId)
                .put("appsecret", SdkState.appSecret)
                .put("ver", SdkState.fusionVer)
                .put("ad_ver", SdkState.adVer)
                .put("version", SdkConfig.sdkVersion)
                .put("ln_channel", SdkState.channelId)
                .put("access_token", SdkState.isInitialized() ? SdkState.initResult.getAccessToken() : "")
                .put("time", String.valueOf(System.currentTimeMillis()))
                .put("network", DeviceUtils.getNetworkTypeName(context))
                .put("other", getDeviceOtherInfo(context));
        return request;
    }

    /**
     * Requires that AppContextProvider has an instance; getInstance() returns null only when no
     * running Application can be found.
     */
    private static Context appContext() {
        return AppContextProvider.getInstance().getContext();
    }
}
