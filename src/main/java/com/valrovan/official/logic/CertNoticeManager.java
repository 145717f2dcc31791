/*
 * Shows the real-name certification agreement dialog and tracks, in a preferences store, whether
 * the remote agreement version has changed. saveRemoteVersion compares the incoming version with
 * the stored one and records an update flag. showCertNotice reads that flag through getIsUpdate to
 * pick either the update text or the default text from the login response. The caller's listener
 * receives the dialog's close and agree events.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.CertNoticeDialogActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.util.ResourcesUtil;

/**
 * 实名认证 协议提示
 */
public class CertNoticeManager {

    private static final String CERT_NOTICE_VERSION = "cert_notice_version";
    /**
     * Fallback returned when no version has been stored yet, so the first saved version never sets
     * the update flag.
     */
    private static final String DEFAULT = "default";
    private static final String UPDATE_CERT = "update_cert"; // 是否更新实名认证协议


    private static CertNoticeManager sInstance ;
    public static synchronized CertNoticeManager getInstance(){
        if (sInstance == null) {
            sInstance = new CertNoticeManager();
        }
        return sInstance;
    }

    /**
     * 显示实名协议
     */
    public void showCertNotice(Activity activity,final OnCloseListener listener){
        // Dereferences loginResponse.data, so login must have filled ValroVanContext.loginResponse
        // before this is called.
        String defaultMsg = ValroVanContext.loginResponse.data.getReal_name_cert();

        String result = getIsUpdate(activity) ? ValroVanContext.loginResponse.data.getCert_update() : defaultMsg;
        String title = ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_agree_protocol"));
        // The caller's listener is called without a null check, so it must not be null.
        CertNoticeDialogActivity.showCertNoticeDialog(activity, result, title, "", new CertNoticeDialogActivity.OnCloseListener() {
            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onAgree() {
                listener.onAgree();
            }
        });
    }


    /**
     * 接口关闭监听
     */
    public interface OnCloseListener {
        void onClose();
        void onAgree();
    }

    /*
     * 保存远端协议版本, 与已保存的非默认版本不同时标记为需要更新
     */
    public  void saveRemoteVersion(Context context, String remoteVersion) {

        PreferencesHelper helper = new PreferencesHelper(context, Constant.Persistence.CERT);
        // Example: stored "default" with remote "4" gives false; stored "3" with remote "4" gives
        // true; stored "4" with remote "4" gives false. remoteVersion must not be null, since
        // equals is called on it.
        if ((!remoteVersion.equals(getOldVersion(context))) && !DEFAULT.equals(getOldVersion(context))) {
            helper.setBoolean(UPDATE_CERT, true);
        } else {
            helper.setBoolean(UPDATE_CERT, false);
        }
        // The new version is written after the comparison, so the flag always reflects the
        // difference from the previously stored value.
        helper.setString(CERT_NOTICE_VERSION, remoteVersion);
    }

    /*
     * 已保存的协议版本
     */
    public String getOldVersion(Context context) {

        PreferencesHelper helper = new PreferencesHelper(context, Constant.Persistence.CERT);
        return helper.getString(CERT_NOTICE_VERSION, DEFAULT);
    }

    /*
     * 实名认证协议是否已更新
     */
    public boolean getIsUpdate(Context context) {

        PreferencesHelper helper = new PreferencesHelper(context, Constant.Persistence.CERT);
        return helper.getBoolean(UPDATE_CERT, false);
    }

}
