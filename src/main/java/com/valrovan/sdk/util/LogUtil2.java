/*
 * Adds no behaviour of its own: the empty nested subclasses reach the parents' static members by
 * inheritance, so debugEnabled set under either name is one and the same field.
 */
package com.valrovan.sdk.util;

/**
 * Log facade: the nested classes are the top-level InfoDebugLog and DataDebugLog under a second
 * name, and logger is an instance form of the same log.
 */
public class LogUtil2 {

    public static final Logger logger = new Logger();

    public static void info(String tag, String msg) {
        InfoDebugLog.logInfo(tag, msg);
    }

    public static class InfoDebugLog extends com.valrovan.sdk.util.InfoDebugLog {
    }

    public static class DataDebugLog extends com.valrovan.sdk.util.DataDebugLog {
    }

    public static class Logger {

        /**
         * Instance calls go straight to the top-level class's static methods.
         */
        public void info(String tag, String msg) {
            com.valrovan.sdk.util.InfoDebugLog.logInfo(tag, msg);
        }

        public void error(String tag, String msg) {
            com.valrovan.sdk.util.InfoDebugLog.logError(tag, msg);
        }
    }
}
