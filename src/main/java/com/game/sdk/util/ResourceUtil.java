/*
 * Looks resources up by type and name in the host's package at run time.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * Finds the channel's resources by name, so the SDK works whatever R class the host builds.
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @param ref a reference written as in code, "R.type.name", such as "R.id.huo_sdk_tv_account"
     */
    public static int getResourceId(Context context, String ref) {
        String[] parts = ref.split("\\.");
        // "R.id.huo_sdk_tv_title" splits into R, id and huo_sdk_tv_title, giving type id and name
        // huo_sdk_tv_title; the R part is ignored.
        return getResourceId(context, parts[1], parts[2]);
    }
}
