/*
 * Gives PrefsStore's putString, putBoolean and remove the names setString, setBoolean and
 * removeKey; each passes its arguments through and returns the inherited call's boolean unchanged.
 */
package com.valrovan.official.util;

import android.content.Context;

import com.valrovan.sdk.util.PrefsStore;

/** One private SharedPreferences file; the official SDK's names for PrefsStore's calls. */
public class PreferencesHelper extends PrefsStore {

    public PreferencesHelper(Context context, String fileName) {
        super(context, fileName);
    }

    public boolean setString(String key, String value) {
        return putString(key, value);
    }

    public boolean setBoolean(String key, boolean value) {
        return putBoolean(key, value);
    }

    public boolean removeKey(String key) {
        return remove(key);
    }
}
