/*
 * Carries an integer error code alongside the message. The two constructors that take a cause turn
 * the cause's stack trace into text and log it. When the SDK is initialized with full logging on,
 * they also hand a summary to ReportManager for error reporting. The two-argument constructor only
 * stores the code and message, with no logging or reporting.
 */
package com.valrovan.sdk.exception;

import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.manager.ReportManager;
import com.valrovan.sdk.util.DeviceUtils;
import com.valrovan.sdk.util.LogUtil2;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 自定义异常类，根据相关错误主码定义，做一些简单描述。
 */
public class ValroVanFusionException extends Exception {

    /**
     * 序列化 UID
     */
    private static final long serialVersionUID = 7464984620424861154L;
    /**
     * 异常栈信息
     */
    protected String errorMessage = "";
    /**
     * 异常主码
     */
    protected int errorCode;

    public ValroVanFusionException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * Builds the report text with the access token but logs it without. If reading the token
     * throws, for example when initResult is null, the token stays empty and construction
     * continues.
     */
    public ValroVanFusionException(int errorCode, String errorMessage, String module, Throwable throwable) {
        super(errorMessage);
        this.errorCode = errorCode;
        // errorMessage holds the cause's full stack trace, while getMessage() keeps the short
        // message passed to super.
        this.errorMessage = stackTraceToString(throwable);
        String sdkToken = "";
        try {
            sdkToken = SdkState.initResult.getAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String info = "errorCode:" + errorCode + ", " + errorMessage + ", " + module + ", " + sdkToken + ", " + this.errorMessage;
        // 日志中不输出 access token
        LogUtil2.logger.info(TAG, "errorCode:" + errorCode + ", " + errorMessage + ", " + module + ", " + this.errorMessage);
        // Code -103 is reported only for the initialize, login, pay-request and notify paths;
        // every other code is reported for any module. Errors whose module is the bug-report path
        // are never recorded.
        if (SdkState.isInitialized() && SdkState.initResult.isAllLog() && (errorCode != -103 || (module.contains("/sdk/app/initialize") || module.contains("/sdk/user/login") || module.contains("/sdk/pay/request") || module.contains("/sdk/ysdk/notify")))) {
            if (!module.contains("/sdk/report/bug")) {
                ReportManager.getInstance().recordError(SdkState.currentActivity, info, String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtils.getNetworkTypeName(SdkState.currentActivity)));
            }
        }
    }

    /**
     * Unlike the module-aware constructor, this one logs at error level and records every code
     * whenever full logging is on, with no module filter.
     */
    public ValroVanFusionException(int errorCode, String errorMessage, Throwable throwable) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = stackTraceToString(throwable);
        LogUtil2.logger.error(TAG, "errorCode:" + errorCode + ", " + errorMessage + ", " + this.errorMessage);

        if (SdkState.isInitialized() && SdkState.initResult.isAllLog()) {
            ReportManager.getInstance().recordError(SdkState.currentActivity, "errorCode:" + errorCode + ", " + errorMessage + ", " + this.errorMessage, String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtils.getNetworkTypeName(SdkState.currentActivity)));
        }
    }

    /**
     * 获取异常主码
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Uses getMessage(), the short message, not the stack-trace text that getErrorMessage()
        // returns.
        return "errorCode:" + errorCode + "\n" + "errorMessage:" + getMessage();
    }

    /**
     * 获取异常栈信息
     *
     * @param e 异常
     */
    public String stackTraceToString(Throwable e) {
        // A null cause makes this throw NullPointerException, so both cause-taking constructors
        // need a non-null throwable.
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    private static final String TAG = "ValroVanFusionException";
}
