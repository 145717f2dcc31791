/*
 * Adds a login for paid games that uses the shared platform from MzGameCenterPlatform and forwards
 * to its loginPayGame, with the same main-thread check as login.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.model.LoginResultCode;
import com.meizu.gamesdk.utils.TaskExecutor;

public class MzPayGameCenterPlatform extends MzGameCenterPlatform {

    /**
     * 登录接口，请在主线程调用；在其他线程调用时不会登录，而是直接通过回调返回错误。
     *
     * @param activity 来自于接入SDK方并在主线程中运行的Activity
     * @param listener 登录回调序列接口
     */
    public static final void loginPayGame(final Activity activity, final MzLoginListener listener) {
        Log.i("MzGameSDK", "call loginInterface");
        // Unlike MzGameCenterPlatform.login, only the toast goes to the main thread; the error
        // callback runs synchronously on the calling thread before this method returns.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请在主线程调用登录", Toast.LENGTH_SHORT).show();
                }
            });
            listener.onLoginResult(LoginResultCode.LOGIN_ERROR_NOT_MAIN_THREAD, null, "请在主线程调用登录");
            return;
        }

        if (sGameCenterPlatform != null) {
            sGameCenterPlatform.loginPayGame(activity, listener);
        }
    }
}
