/*
 * Lazily creates one process-wide instance that reads the app's meta-data once, in the
 * constructor. isEnabled and getValue answer from that single read.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 开发者自定义的 SDK 配置：应用 meta-data "ln_fusion_ver" 的值，代替 ln_version.properties 中的同名配置。
 * 未配置时不启用。
 */
public class CustomConfig {
    private static final String KEY = "ln_fusion_ver";
    private static CustomConfig instance;
    private String value;

    private CustomConfig(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(KEY) != null) {
                // String.valueOf turns non-string meta-data into text: android:value="3" is stored
                // as an Integer and becomes "3".
                value = String.valueOf(appInfo.metaData.get(KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first context is used; later calls return the same instance whatever context they
     * pass.
     */
    public static synchronized CustomConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CustomConfig(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return value != null;
    }

    public String getValue() {
        return value;
    }
}
