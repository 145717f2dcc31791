/*
 * Decides whether to show the user protocol dialog, using the is_user_protocol manifest flag and a
 * version and URL stored in the "protocol" preferences. saveProtocolVersion records each version
 * it is given and raises an update flag when a previously saved version changes. showProtocol
 * reads that flag to load the stored URL instead of the bundled asset page. Every path ends in the
 * listener's onAgreed or, from the dialog, onClosed.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.util.AppContextProvider;
import com.valrovan.sdk.util.PrefsStore;

public class ProtocolManager {

    private static final String DEFAULT_VERSION = "default";
    private static final String KEY_UPDATE_PROTOCOL = "update_protocol";
    private static final String KEY_PROTOCOL_VERSION = "protocol_version";
    private static final String KEY_PROTOCOL_URL = "protocol_url";
    private static final String DEFAULT_PROTOCOL_URL = "file:///android_asset/protocol.html";

    private static ProtocolManager instance;

    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    public interface ProtocolListener {
        void onAgreed();
        void onClosed();
    }

    /**
     * 展示协议界面
     */
    public void showProtocol(Activity activity, String fusionAppId, String fusionVer,
                             ProtocolListener callback) {
        boolean need_user_protocol;
        try {
            // Missing metadata or a failed lookup counts as not needing the protocol, so the
            // listener is told agreed at once.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            need_user_protocol = appInfo.metaData.getBoolean("is_user_protocol", false);
        } catch (Exception e) {
            e.printStackTrace();
            need_user_protocol = false;
        }
        if (!need_user_protocol) {
            callback.onAgreed();
            return;
        }
        String url = DEFAULT_PROTOCOL_URL;
        // The dialog appears when the protocol was updated or no version has been saved yet; with
        // a stored, unchanged version the user is treated as having agreed.
        if (isUpdateProtocol(activity) || DEFAULT_VERSION.equals(getSavedVersion(activity))) {
            // Only an update switches to the stored URL; a first run shows the bundled asset page.
            if (isUpdateProtocol(activity)) {
                url = getSavedUrl(activity) + "?appid=" + fusionAppId + "" + fusionVer;
                SdkState.isDebug = true;
            }
            ProtocolDialogActivity.showProtocolDialog(activity, url,
                AppContextProvider.getInstance().getContext().getString(AppContextProvider.getInstance().getStringId("lnsdk_agree_protocol")),
                AppContextProvider.getInstance().getContext().getString(AppContextProvider.getInstance().getStringId("lnsdk_no_protocol")),
                new ProtocolDialogCallback(this, callback));
        } else {
            callback.onAgreed();
        }
    }

    /**
     * 保存协议版本号和URL
     */
    public void saveProtocolVersion(Context context, String version, String url) {
        PrefsStore prefs = new PrefsStore(context, "protocol");
        // This must run before the new version is stored, since it compares against the old one.
        // The flag is true only when a real earlier version differs: saving "2" over "1" sets it,
        // while saving "1" first (over the default) or saving "1" again clears it.
        prefs.putBoolean(KEY_UPDATE_PROTOCOL, !version.equals(getSavedVersion(context)) && !DEFAULT_VERSION.equals(getSavedVersion(context))); //如果协议版本号变化，则更新
        prefs.putString(KEY_PROTOCOL_VERSION, version);
        prefs.putString(KEY_PROTOCOL_URL, url);
    }

    /**
     * 获取保存的协议版本号
     */
    public String getSavedVersion(Context context) {
        return new PrefsStore(context, "protocol").getString(KEY_PROTOCOL_VERSION, DEFAULT_VERSION);
    }

    /**
     * 获取保存的协议URL
     */
    public String getSavedUrl(Context context) {
        return new PrefsStore(context, "protocol").getString(KEY_PROTOCOL_URL, DEFAULT_PROTOCOL_URL);
    }

    /**
     * 是否更新了协议
     */
    public boolean isUpdateProtocol(Context context) {
        return new PrefsStore(context, "protocol").getBoolean(KEY_UPDATE_PROTOCOL, false);
    }

}
