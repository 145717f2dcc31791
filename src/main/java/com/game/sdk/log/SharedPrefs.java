/*
 * Wraps a single static SharedPreferences store, named after the app package and opened privately,
 * with typed getters and editors for strings, ints, booleans, floats, longs and string sets. init
 * must run before any other call; until then prefs is null and every accessor throws
 * NullPointerException. Getters without a default return null, 0 or false for a missing key. The
 * put…2 methods only stage a change: each opens its own editor, and nothing is stored until the
 * caller calls apply or commit on the returned editor, as SPOaidUtils does.
 */
package com.game.sdk.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.game.sdk.db.DatabaseHelper;

import java.util.Map;
import java.util.Set;

/**
 * 普通的键值对
 */
public class SharedPrefs {
    /**
     * Shared by every method; set once by init or replaced by setPrefs.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so concurrent first calls open the store and run DatabaseHelper.init only once;
     * later calls, or calls after setPrefs has set a store, do nothing, so DatabaseHelper.init is
     * then skipped.
     */
    public static synchronized void init(Context ctx) {
        if (prefs == null) {
            // 获得SharedPreferences类
            prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            DatabaseHelper.init(ctx);
        }
    }

    /* ----------------------------String----------------------------------- */
    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Two puts made through separate calls use separate editors, so each returned editor must be
     * applied on its own.
     */
    public static SharedPreferences.Editor putString2(String key, String value) {
        return prefs.edit().putString(key, value);
    }
    /* ---------------------------Int------------------------------------ */

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static SharedPreferences.Editor putInt2(String key, int value) {
        return prefs.edit().putInt(key, value);
    }
    /*---------------------------boolean---------------------------------------- */

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static SharedPreferences.Editor putBoolean2(String key, boolean value) {
        return prefs.edit().putBoolean(key, value);
    }
    /*-------------------------------Float------------------------------------ */

    public static float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public static float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public static SharedPreferences.Editor putFloat2(String key, float value) {
        return prefs.edit().putFloat(key, value);
    }
    /* ---------------Long------------------------------- */

    public static long getLong(String key) {
        return prefs.getLong(key, 0l);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static SharedPreferences.Editor putLong2(String key, long value) {
        return prefs.edit().putLong(key, value);
    }
    /* -------------Set<String>------------------------ */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String key) {
        return prefs.getStringSet(key, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SharedPreferences.Editor putStringSet2(String key, Set<String> values) {
        return prefs.edit().putStringSet(key, values);
    }

    /* ------------------------------------------------- */

    public static Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Replaces the store used by every accessor, without opening a file or touching
     * DatabaseHelper.
     */
    public static void setPrefs(SharedPreferences prefs) {
        SharedPrefs.prefs = prefs;
    }
}
