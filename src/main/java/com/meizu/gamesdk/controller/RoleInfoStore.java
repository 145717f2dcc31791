/*
 * Persists the params of one role-info submission as a JSON object in private SharedPreferences,
 * so it can be sent again later. save overwrites it, loadParams reads it back as a string map, and
 * clear removes it. The version lookups only forward to InitController.
 */
package com.meizu.gamesdk.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.meizu.gamesdk.model.model.GameRoleInfo;
import com.meizu.gamesdk.online.platform.proxy.v2.controller.InitController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the one role-info submission that failed, to be sent again later; and the package version
 * lookups (InitController's).
 */
public final class RoleInfoStore {
    private static final String PREFS = "mz_game_role_info";
    private static final String KEY = "params";

    public static int getVersionCode(String packageName, Context context) {
        return InitController.getVersionCode(packageName, context);
    }

    public static String getVersionName(String packageName, Context context) {
        return InitController.getVersionName(packageName, context);
    }

    public static void save(Context context, Bundle bundle) {
        // There is one entry under KEY, so a new save replaces an earlier one that was never sent.
        JSONObject json = new JSONObject(GameRoleInfo.getParamsMap(bundle));
        prefs(context).edit().putString(KEY, json.toString()).apply();
    }

    /** The saved params, empty when there are none. */
    public static Map<String, String> loadParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        String saved = prefs(context).getString(KEY, null);
        if (saved != null) {
            try {
                JSONObject json = new JSONObject(saved);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSONObject.getString also turns non-string values into their string form.
                    params.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                // A saved value that does not parse gives an empty map, the same as nothing saved,
                // and not a partial one.
                params.clear();
            }
        }
        return params;
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
