/*
 * Turns a role-info Bundle into a map of string values, skipping empty entries and keeping the key
 * order.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The role info a game submits (roleId, roleName and any other fields it puts in the Bundle), with
 * the uid of the signed-in account.
 */
public class GameRoleInfo {

    /** Every non-null entry of the Bundle as text, under its own key. */
    public static Map<String, String> getParamsMap(Bundle bundle) {
        // LinkedHashMap keeps the order in which the Bundle yields its keys, so the map iterates
        // in that same order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // A key holding null is left out rather than mapped to the text "null"; other values
            // go through String.valueOf, so an int 7 becomes "7".
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        return params;
    }
}
