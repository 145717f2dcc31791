/*
 * Writes SDK lines to Android's log, where debug and info lines appear only while DEBUG is on and
 * error lines always appear.
 */
package com.game.sdk.log;

import android.util.Log;

/**
 * The channel's log, under the tag "huosdk" unless a tag is given.
 */
public class LogUtils {
    private static final String TAG = "huosdk";
    /**
     * A shared switch, changeable at run time, for debug and log; the two e methods ignore it.
     */
    public static boolean DEBUG = true;

    public static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
