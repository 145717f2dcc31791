/*
 * Turns the server's init answer into typed settings. parse copies the text fields across, turns
 * each flag string into a boolean by exact comparison, and parses alive as a whole number. The
 * object has only getters, so once built it can't be changed through this class.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

/**
 * What the fusion init answer decides: the access token, notices, and which platform handles
 * login and pay.
 */
public class InitResult {
    private String accessToken;
    private String loginNotice;
    private String payNotice;
    private String vertifyKey;
    private String h5Url;
    private String protocal_version;
    private String protocal_url;
    private long alive;// 在线时长上报周期（秒）
    private boolean allLog;
    private boolean antiAddiction;
    private boolean update;
    private boolean diffUpdate;
    private boolean openLogin;
    private boolean openPay;
    private boolean vertify;

    /**
     * Flags are "1" strings from the server; any other value, null included, becomes false.
     */
    public static InitResult parse(InitResponse response) {
        // response and response.data must be non-null; either one being null throws
        // NullPointerException here, before any field is set.
        InitResponse.Data data = response.data;
        InitResult result = new InitResult();
        result.accessToken = data.access_token;
        result.loginNotice = data.login_notice;
        result.payNotice = data.pay_notice;
        result.vertifyKey = data.vertify_key;
        result.h5Url = data.h5_url;
        result.protocal_version = data.protocal_version;
        result.protocal_url = data.protocal_url;
        // 日志级别为2时记录全部日志
        result.allLog = "2".equals(data.is_log);
        // The comparison is exact, so " 1", "true" or "01" all give false.
        result.antiAddiction = "1".equals(data.is_anti_addiction);
        result.update = "1".equals(data.is_update);
        result.diffUpdate = "1".equals(data.is_diff_update);
        result.openLogin = "1".equals(data.is_open_login);
        result.openPay = "1".equals(data.is_open_pay);
        result.vertify = "1".equals(data.is_vertify);
        try {
            // Long.parseLong throws NumberFormatException for null, empty, decimal or out-of-range
            // text, so "30" gives 30 while "30s", "1.5" or null give 0.
            result.alive = Long.parseLong(data.alive);
        } catch (NumberFormatException e) {
            // 0 thus stands for both an unreadable period and an explicit zero; callers can't tell
            // them apart.
            result.alive = 0;
        }
        return result;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLoginNotice() {
        return loginNotice;
    }

    public String getPayNotice() {
        return payNotice;
    }

    public String getVertifyKey() {
        return vertifyKey;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getProtocal_version() {
        return protocal_version;
    }

    public String getProtocal_url() {
        return protocal_url;
    }

    public long getAlive() {
        return alive;
    }

    public boolean isAllLog() {
        return allLog;
    }

    public boolean isAntiAddiction() {
        return antiAddiction;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isDiffUpdate() {
        return diffUpdate;
    }

    public boolean isOpenLogin() {
        return openLogin;
    }

    public boolean isOpenPay() {
        return openPay;
    }

    public boolean isVertify() {
        return vertify;
    }
}
