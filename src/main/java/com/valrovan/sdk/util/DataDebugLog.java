/*
 * Prints debug lines under the InfoDebugLog tag prefix, and only while debugEnabled is true. The
 * key/value and map forms print "***" in place of any value whose key isSecret matches.
 */
package com.valrovan.sdk.util;

import android.util.Log;

import java.util.Map;

/**
 * Data log: prints only while debugEnabled is on (off unless a debug build turns it on). Values of
 * keys that name a token, key, secret or password are masked. Also reached as LogUtil2.DataDebugLog.
 */
public class DataDebugLog {

    /**
     * Read on every call, so turning it on or off affects the next line logged.
     */
    public static boolean debugEnabled = false;

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.d(InfoDebugLog.TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void logKeyValue(String tag, String key, String value) {
        if (debugEnabled) {
            Log.d(InfoDebugLog.TAG_PREFIX + tag, key + " = " + (isSecret(key) ? "***" : value));
        }
    }

    public static void logMap(String tag, String title, Map<String, String> map) {
        if (!debugEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(title)).append(": {");
        // A null map still prints the title with empty braces.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey()).append('=')
                        .append(isSecret(entry.getKey()) ? "***" : entry.getValue()).append(", ");
            }
        }
        Log.d(InfoDebugLog.TAG_PREFIX + tag, sb.append('}').toString());
    }

    /**
     * Lower-cases the key and looks for each fragment anywhere in it, so "AppKey", "signature" and
     * even "monkey" are masked while "uid" is not; a null key is never masked.
     */
    static boolean isSecret(String key) {
        if (key == null) {
            return false;
        }
        String k = key.toLowerCase();
        return k.contains("token") || k.contains("key") || k.contains("secret") || k.contains("passw")
                || k.contains("sign");
    }
}
