/*
 * Persists the OAID, the time it was last requested and a reading flag under three fixed keys in
 * SharedPrefs, so SharedPrefs.init must have run first. Writes go through apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.game.sdk.plugin.oaid;

import com.game.sdk.domain.NotProguard;
import com.game.sdk.log.SharedPrefs;

/**
 * oaid 存储
 */
@NotProguard
public class SPOaidUtils {

    private static final String PREF_OAID = "pref_oaid";// oaid
    private static final String PREF_OAID_GET_TIME = "pref_oaid_get_time";// 获取oaid的时间
    private static final String PREF_OAID_READING = "pref_oaid_reading";// oaid获取就绪状态


    /**
     * 获取当前oaid
     *
     * @return oaid
     */
    public static String getOaid() {
        return SharedPrefs.getString(PREF_OAID, "");
    }

    /**
     * 存储当前oaid
     */
    public static void setOaid(String oaid) {
        SharedPrefs.putString2(PREF_OAID, oaid).apply();
    }

    /**
     * 获取oaid生成的时间
     */
    public static long getOaidGetTime() {
        // Milliseconds since the epoch as stored by ObtainOaidLmpl; 0 if never requested.
        return SharedPrefs.getLong(PREF_OAID_GET_TIME, 0);
    }

    /**
     * 设置获取oaid的时间
     *
     * @param oaidGetTime
     */
    public static void setOaidGetTime(long oaidGetTime) {
        SharedPrefs.putLong2(PREF_OAID_GET_TIME, oaidGetTime).apply();
    }

    /**
     * 获取oaid就绪状态
     *
     * @return true 已经开始获取 false 获取完毕
     */
    public static boolean getOaidReading() {
        // Defaults to true, so before any write the flag reads as still fetching.
        return SharedPrefs.getBoolean(PREF_OAID_READING, true);
    }

    /**
     * 设置oaid就绪状态
     *
     * @param status true 已经开始获取 false 获取完毕
     */
    public static void setOaidReading(boolean status) {
        SharedPrefs.putBoolean2(PREF_OAID_READING, status).apply();
    }

}
