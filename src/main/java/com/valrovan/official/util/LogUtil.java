package com.valrovan.official.util;

import com.valrovan.sdk.util.DataDebugLog;
import com.valrovan.sdk.util.InfoDebugLog;

import java.util.Map;

/** The official SDK's log names for the SDK's info and data logs. */
public class LogUtil {

    public static class Info {
        public static void i(String tag, String msg) {
            InfoDebugLog.logInfo(tag, msg);
        }
    }

    public static class Data {
        /** Data logging (debug builds only); off by default. */
        public static boolean DEBUG = false;

        public static void iMap(String tag, String title, Map<String, String> map) {
            if (DEBUG) {
                DataDebugLog.logMap(tag, title, map);
            }
        }
    }
}
