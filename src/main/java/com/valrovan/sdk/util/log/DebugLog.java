/*
 * Forwards info lines to InfoDebugLog, so they carry its tag prefix and print whatever
 * debugEnabled says.
 */
package com.valrovan.sdk.util.log;

import com.valrovan.sdk.util.InfoDebugLog;

/** The info log under the name the download code uses. */
public class DebugLog {

    public static void logInfo(String tag, String msg) {
        InfoDebugLog.logInfo(tag, msg);
    }
}
