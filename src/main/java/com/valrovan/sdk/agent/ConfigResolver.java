package com.valrovan.sdk.agent;

import android.content.Context;
import android.text.TextUtils;

import com.valrovan.sdk.manager.CustomConfig;

/**
 * SDK 配置解析工具类。
 * 负责将开发者传入的自定义配置值与默认值进行合并，
 * 实现"优先使用开发者配置，否则回退到默认值"的逻辑。
 */
public class ConfigResolver {

    /**
     * 解析并返回配置值。
     * 若开发者自定义的 SDK 配置有效（非空）则返回自定义值，否则返回默认值。
     *
     * @param context      应用上下文，用于读取开发者配置
     * @param defaultValue 配置项的默认值
     * @return 合并后的配置值，即开发者自定义配置优先；若无自定义配置则返回默认值
     */
    public static String resolve(Context context, String defaultValue) {
        CustomConfig config = CustomConfig.getInstance(context);
        // The custom value wins only when the config is enabled and its value is non-empty; an
        // enabled config with an empty value still falls back to defaultValue.
        if (config.isEnabled() && !TextUtils.isEmpty(config.getValue())) {
            return config.getValue();
        }
        return defaultValue;
    }
}
