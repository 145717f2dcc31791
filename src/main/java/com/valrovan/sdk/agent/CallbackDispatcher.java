package com.valrovan.sdk.agent;

import android.text.TextUtils;

import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.manager.PlatformAssistManager;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户回调分发中心。
 * 统一向开发者注册的监听器发送 SDK 事件通知，包括登录、登出、兼容调用等。
 * <p>
 * 该类是 SDK 内部模块与开发者回调之间的桥梁，所有事件均通过此类进行派发。
 * </p>
 */
public class CallbackDispatcher {

    /** 日志标签。 */
    private static final String TAG = "CallbackHandler";

    /** 用户登录/登出事件监听器。 */
    private static CallbackHandler.OnUserListener userListener;

    /** CP 兼容回调监听器。 */
    private static CallbackHandler.ValroVanCompatListener compatListener;

    /**
     * 通知登录成功。
     * <p>
     * 回调参数：
     * - {@code account}: 用户名
     * - {@code uuid}: 用户唯一标识
     * - {@code loginToken}: 登录令牌
     * </p>
     *
     * @param account     用户名
     * @param uuid        用户唯一标识
     * @param loginToken  登录令牌
     */
    public static void notifyLoginSuccess(String account, String uuid, String loginToken) {
        // The listener is optional; the event is still forwarded to PlatformAssistManager and
        // logged when none is registered.
        if (userListener != null) {
            userListener.onLoginSuccess(account, uuid, loginToken);
        }

        // SdkState.currentActivity serves as both context and activity, so it must be set before a
        // login completes.
        PlatformAssistManager.getInstance(SdkState.currentActivity)
                .login(SdkState.currentActivity, account);

        LogUtil2.InfoDebugLog.logInfo(TAG, "onLoginSuccess");
        // The field map is only built when data debug logging is enabled.
        if (LogUtil2.DataDebugLog.debugEnabled) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("account", account);
            map.put("uuid", uuid);
            map.put("login_token", loginToken);
            LogUtil2.DataDebugLog.logMap(TAG, "user", map);
        }
    }

    /**
     * 通知登录失败。
     * <p>
     * 回调参数：
     * - {@code errorCode}: 错误码
     * - {@code errorMsg}: 错误信息
     * </p>
     *
     * @param errorCode  错误码
     * @param errorMsg   错误信息
     */
    public static void notifyLoginFailure(int errorCode, String errorMsg) {
        if (userListener != null) {
            userListener.onLoginFailure(errorCode, errorMsg);
        }

        LogUtil2.InfoDebugLog.logInfo(TAG, "onLoginFailure");
        // This message string is built on every call, whether or not data logging is enabled.
        LogUtil2.DataDebugLog.logInfo(TAG, "errorCode=" + errorCode + ", errorMsg=" + errorMsg);
    }

    /**
     * 通知用户登出成功。
     */
    public static void notifyLogout() {
        if (userListener != null) {
            userListener.onLogout();
        }

        // The assist logout only runs when a user name is stored; with none, only the listener and
        // the log are reached.
        if (!TextUtils.isEmpty(SdkState.userName)) {
            PlatformAssistManager.getInstance(SdkState.currentActivity)
                    .logout(SdkState.currentActivity, SdkState.userName);
        }

        LogUtil2.InfoDebugLog.logInfo(TAG, "onLogoutSuccess");
    }

    /**
     * 调用兼容回调。
     * <p>
     * 构造统一的回调 JSON，并调用 {@link CallbackHandler.ValroVanCompatListener#callback(String)}。
     * </p>
     *
     * @param channelCode   渠道代码
     * @param interfaceName 接口名称
     * @param methodName    方法名称
     * @param data          附加数据
     * @return 回调处理后的结果
     */
    public static Object callCompat(String channelCode, String interfaceName, String methodName, JSONObject data) {
        // Returns null when no listener is set, or when building the JSON or the listener throws;
        // the exception is only printed.
        if (compatListener != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("channel", channelCode);
                params.put("interface", interfaceName);
                params.put("methodName", methodName);
                // data is nested as an object, giving
                // {"channel":…,"interface":…,"methodName":…,"data":{…}}.
                params.put("data", data);
                String jsonStr = params.toString();
                LogUtil2.DataDebugLog.logKeyValue(TAG, "compatCallback", jsonStr);
                return compatListener.callback(jsonStr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            LogUtil2.InfoDebugLog.logInfo(TAG, "compatCallback, compatListener == null");
        }
        return null;
    }

    /**
     * 设置用户登录/登出事件监听器。
     *
     * @param listener 用户监听器
     */
    public static void setUserListener(CallbackHandler.OnUserListener listener) {
        // Listeners are static, so one registration applies to the whole process; passing null
        // stops these notifications.
        userListener = listener;
    }

    /**
     * 设置兼容回调监听器。
     *
     * @param listener 兼容回调监听器
     */
    public static void setCompatListener(CallbackHandler.ValroVanCompatListener listener) {
        compatListener = listener;
    }

}
