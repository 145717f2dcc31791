/*
 * Wraps one private SharedPreferences file for string and boolean values. Every write uses commit,
 * so it is done on disk before returning and reports its success as a boolean.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One SharedPreferences file, opened in private mode under the given name.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    /**
     * Stores built with the same file name share one set of data and see each other's writes.
     */
    public PrefsStore(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /** Written at once; false when the write failed. */
    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * Same as putString; both names can be used.
     */
    public boolean put(String key, String value) {
        return putString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
