/*
 * Writes info and error lines to the Android log unconditionally, under TAG_PREFIX plus the
 * caller's tag; a null message prints as "null".
 */
package com.valrovan.sdk.util;

import android.util.Log;

/**
 * The SDK's info log; also reached as LogUtil2.InfoDebugLog and log.DebugLog.
 */
public class InfoDebugLog {

    public static final String TAG_PREFIX = "ValroVan-";

    public static void logInfo(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }
}
