/*
 * Static entry point for games, forwarding each call to one shared IGameCenterPlatform held in
 * sGameCenterPlatform. init creates that platform as a GameCenterPlatformProxyV2 on its first call
 * and reuses it afterwards. Most other methods check the shared field for null first, so before
 * init they quietly do nothing. login refuses to run off the main thread and reports this through
 * its listener, and submitRoleInfo validates its Bundle before forwarding. The two real-name
 * lookups do not use the shared platform; they call CertificationApi directly, so they work
 * without init.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meizu.gamesdk.http.CertificationApi;
import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzGetAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.LoginResultCode;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;
import com.meizu.gamesdk.online.common.exception.ParamsException;
import com.meizu.gamesdk.online.platform.IGameCenterPlatform;
import com.meizu.gamesdk.online.platform.proxy.v2.GameCenterPlatformProxyV2;
import com.meizu.gamesdk.utils.TaskExecutor;

/**
 * 游戏在线客户端 API 调用接口，SDK 接入方通过本类中声明的方法调用游戏客户端的功能。
 * <p/>
 */
public class MzGameCenterPlatform {

    /**
     * Shared with subclasses such as MzPayGameCenterPlatform; null until the first init, then kept
     * for the life of the process.
     */
    protected static IGameCenterPlatform sGameCenterPlatform;

    /**
     * 游戏客户端初始化接口，需在调用其他接口之前调用，否则其他接口不会执行。
     *
     * @param context   安卓Context
     * @param appId     应用id
     * @param appSecret 对应的app密文
     */
    public static final void init(Context context, String appId, String appSecret) {
        Log.i("MzGameSDK", "call initInterface");
        // Only the first init builds the proxy; later calls reuse it and just pass the new context
        // and credentials to its init again.
        if (sGameCenterPlatform == null) {
            sGameCenterPlatform = new GameCenterPlatformProxyV2();
        }

        sGameCenterPlatform.init(context, appId, appSecret);
    }

    /**
     * 设置实名认证回调。
     */
    public static final void setMzAuthenticateListener(Activity activity,
            MzAuthenticateListener listener) {
        sGameCenterPlatform.setMzAuthenticateListener(activity, listener);
    }

    /**
     * <strong>请在主线程调用登录接口。</strong>
     * 在其他线程调用时不会登录，而是在主线程提示并通过回调返回错误。
     *
     * @param activity 来自于接入SDK方并在主线程中运行的Activity
     * @param listener 登录回调序列接口
     */
    public static final void login(final Activity activity, final MzLoginListener listener) {
        Log.i("MzGameSDK", "call loginInterface");

        // Compares the caller's thread id with the main Looper's thread id; on any other thread
        // nothing is forwarded to the platform.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            // Both the toast and the error callback are posted to the main thread, so the listener
            // gets LOGIN_ERROR_NOT_MAIN_THREAD with null account info after login has already
            // returned.
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请在主线程调用登录", Toast.LENGTH_SHORT).show();
                    listener.onLoginResult(LoginResultCode.LOGIN_ERROR_NOT_MAIN_THREAD, null, "请在主线程调用登录");
                }
            });

            return;
        }

        // Skipped if init never ran, in which case the listener gets no callback at all.
        if (sGameCenterPlatform != null) {
            sGameCenterPlatform.login(activity, listener);
        }
    }

    /**
     * 在线支付接口。
     *
     * @param activity   来自于接入SDK方并在主线程中运行的Activity
     * @param payInfo    封装了商品信息的Bundle
     * @param payListener 游戏内支付回调序列。
     */
    public static final void payOnline(final Activity activity, final Bundle payInfo, final MzPayListener payListener) {
        Log.i("MzGameSDK", "call payInterface");

        if (sGameCenterPlatform != null) {
            sGameCenterPlatform.payOnline(activity, payInfo, payListener);
        }
    }

    /**
     * 注销接口。
     *
     * @param context        安卓Context
     * @param logoutListener 登出回调序列
     */
    public static final void logout(Context context, MzLoginListener logoutListener) {
        Log.i("MzGameSDK", "call logoutInterface");

        if (sGameCenterPlatform != null) {
            sGameCenterPlatform.logout(context, logoutListener);
        }
    }

    /**
     * 退出接口。
     *
     * @param activity     来自于接入SDK方并在主线程中运行的Activity
     * @param exitListener 退出回调序列
     */
    public static final void exitSDK(Activity activity, MzExitListener exitListener) {
        Log.i("MzGameSDK", "call exitSDKInterface");

        if (sGameCenterPlatform != null) {
            sGameCenterPlatform.exitSDK(activity, exitListener);
        }
    }

    /**
     * <strong>该方法已废弃。</strong><br>
     * 获取玩家实名认证信息，成功时回调中返回玩家年龄。
     *
     * @param activity         安卓Activity
     * @param packageName      包名
     * @param accountInfo      由{@link #login(Activity, MzLoginListener)}获取到的accountInfo
     * @param authInfoListener 获取实名信息回调序列接口
     */
    @Deprecated
    public static final void getMzAuthenticationInfo(Activity activity,
                                                     String packageName,
                                                     MzAccountInfo accountInfo,
                                                     final MzGetAuthInfoListener authInfoListener) {
        Log.i("MzGameSDK", "call getMzAuthenticationInfoInterface");

        // accountInfo can't be null
        if (accountInfo == null) {
            Log.e("MzGameSDK",
                    "MzGameCenterPlatform: getMzAuthenticationInfo accountInfo Null");
            // Reports code 3 at once, without any network request.
            authInfoListener.fail(3,
                    "accountInfo can't be null");
        } else {
            // Adapts the MzAuthInfoListener result to the older listener and passes on only the
            // age from MzAuthInfo. The last argument is 0 here and 1 in getMzAuthInfo.
            CertificationApi.checkAuthentication(packageName, accountInfo, new MzAuthInfoListener() {
                @Override
                public void onSuccess(int code, MzAuthInfo info) {
                    if (authInfoListener != null) {
                        authInfoListener.success(code, info.getAge());
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    if (authInfoListener != null) {
                        authInfoListener.fail(code, message);
                    }
                }
            }, 0);
        }
    }

    /**
     * 获取玩家实名认证信息。
     *
     * @param activity         安卓Activity
     * @param packageName      包名
     * @param accountInfo      由{@link #login(Activity, MzLoginListener)}获取到的accountInfo
     * @param authInfoListener 获取实名信息回调序列接口
     */
    public static final void getMzAuthInfo(Activity activity,
                                                     String packageName,
                                                     MzAccountInfo accountInfo,
                                                     final MzAuthInfoListener authInfoListener) {
        Log.i("MzGameSDK", "call getMzAuthenticationInfoInterface");

        // accountInfo can't be null
        if (accountInfo == null) {
            Log.e("MzGameSDK",
                    "MzGameCenterPlatform: getMzAuthenticationInfo accountInfo Null");
            authInfoListener.onFailed(3,
                    "accountInfo can't be null");
        } else {
            // Passes the caller's listener through unchanged, so it receives the full MzAuthInfo
            // rather than only the age.
            CertificationApi.checkAuthentication(packageName, accountInfo, authInfoListener, 1);
        }
    }

    /**
     * 实名制认证接口。
     *
     * @param activity                   来自于接入SDK方并在主线程中运行的Activity
     * @param authenticateIdentityListener 实名制认证回调
     */
    public static final void authenticateID(final Activity activity,
            MzAuthenticateListener authenticateIdentityListener) {
        Log.i("MzGameSDK", "call authenticateIDInterface");

        if (sGameCenterPlatform != null) {
            sGameCenterPlatform.authenticateID(activity, authenticateIdentityListener);
        }
    }

    /**
     * 提交用户当前角色信息，roleId与roleName不能为空。
     *
     * @param activity     安卓Activity
     * @param gameRoleInfo 游戏角色信息
     */
    public static final void submitRoleInfo(final Activity activity, final Bundle gameRoleInfo) throws ParamsException {
        Log.i("MzGameSDK", "call submitRoleInfo");

        // Checks run in order and the first failure throws, so a Bundle missing both roleId and
        // roleName reports only roleId. TextUtils.isEmpty treats a missing key and "" alike.
        if (gameRoleInfo == null) {
            throw new ParamsException("gameRoleInfo can't be null");
        } else if (TextUtils.isEmpty(gameRoleInfo.getString("roleId"))) {
            throw new ParamsException("roleId can't be null or empty string! Please setRoleId before submitRoleInfo.");
        } else if (TextUtils.isEmpty(gameRoleInfo.getString("roleName"))) {
            throw new ParamsException("roleName can't be null or empty string! Please setRoleName before submitRoleInfo.");
        }

        // Validation happens even before init; a valid Bundle is then dropped without notice.
        if (sGameCenterPlatform != null) {
            sGameCenterPlatform.submitRoleInfo(activity, gameRoleInfo);
        }
    }
}
