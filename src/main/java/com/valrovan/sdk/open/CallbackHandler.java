/*
 * Static entry points through which SDK code reports login, login failure, logout and compat
 * actions; each one hands off to CallbackDispatcher. The game registers its OnUserListener through
 * setOnUserListener, which wraps it so each login and logout callback runs on the UI thread of the
 * Activity in SdkState.currentActivity. A login failure can also show its message as a Toast,
 * switched on by an application meta-data flag. The nested interfaces are the callbacks the game
 * implements for init, exit, charge, protocol, compat and real-name results.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.agent.CallbackDispatcher;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

/**
 * SDK登录/登出/支付等回调封装
 * 
 */
public class CallbackHandler {
	

	/**
	 * 登录成功回调
	 */
	public static void onLoginSuccess(String account, String uuid, String loginToken) {
		CallbackDispatcher.notifyLoginSuccess(account, uuid, loginToken);
	}

	public static void onLoginFailure(int code, String msg) {

		// Defaults to no toast; the flag comes from the manifest meta-data entry named
		// isShowToast.
		boolean isShowToast = false;
		try {
			ApplicationInfo appInfo = ValroVanContext.context.getPackageManager()
					.getApplicationInfo(ValroVanContext.context.getPackageName(), PackageManager.GET_META_DATA);
			// If the app declares no meta-data at all, metaData is null and this throws, so the
			// catch leaves the flag off.
			isShowToast = appInfo.metaData.getBoolean("isShowToast", false);
			Log.e("lnsdk", "存在配置isShowToast: " + isShowToast);
		} catch (Exception e) {
			Log.e("lnsdk", "isShowToast获取错误: " + false);
			e.printStackTrace();
			isShowToast = false;
		}
		// The toast is shown before the dispatcher is told, so it appears whatever the game's
		// listener does.
		if (isShowToast) {
			Toast.makeText(ValroVanContext.context, msg, Toast.LENGTH_SHORT).show();
		}

		CallbackDispatcher.notifyLoginFailure(code, msg);

	}

	public static void onLogoutSuccess() {
		CallbackDispatcher.notifyLogout();
	}

	/**
	 * 渠道提供给游戏的兼容扩展接口，由游戏进行回调触发
	 */
	public static Object compatCallback(String action,String module, String key,JSONObject param) {
		return CallbackDispatcher.callCompat(action,module,key,param);
	}

	/**
	 * 用户登录/登出回调
	 *
	 */
	public interface OnUserListener {
		public void onLoginSuccess(String account, String uuid, String loginToken);

		public void onLoginFailure(int code, String msg);

		public void onLogout();
	}

	public interface OnInitListener {
		public void onSuccess();

		public void onFailure(int code, String msg);
	}

	public interface OnExitListener {
		public void onChannelExit();

		public void onGameExit();
	}

	public static void setOnUserListener(final OnUserListener listener) {

		// The dispatcher stores this wrapper, not the game's listener; with a null listener the
		// wrapper is still registered and drops every event.
		CallbackDispatcher.setUserListener(new OnUserListener() {
			@Override
			public void onLoginSuccess(final String account, final String uuid, final String loginToken) {
				if (listener != null) {
					// The activity is read when the event fires, not at registration, so the
					// callback follows the activity that is current then; runOnUiThread runs at
					// once if already on that thread and posts otherwise.
					Activity mainActivity = SdkState.currentActivity;
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onLoginSuccess(account, uuid, loginToken);
						}
					});
				}
			}

			@Override
			public void onLoginFailure(final int code, final String msg) {
				if (listener != null) {
					Activity mainActivity = SdkState.currentActivity;
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onLoginFailure(code, msg);
						}
					});
				}

			}

			@Override
			public void onLogout() {
				if (listener != null) {
					Activity mainActivity = SdkState.currentActivity;
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onLogout();
						}
					});
				}
			}
		});

	}

	public static void setCompatListener(final ValroVanCompatListener listener) {
		CompatCallbackAdapter adapter = new CompatCallbackAdapter(listener);
		CallbackDispatcher.setCompatListener(adapter);
	}

	/**
	 * 支付回调接口
	 * 
	 */
	public interface OnChargeListener {

		public void onSuccess(PayResult data);

		public void onFailure(int code, String msg);
	}

	public interface OnProtocolListener {
		public void onGetSuccess(boolean agree, String url);

		public void onGetFailure(int code, String msg);
	}

	/**
	 * 兼容性回调.
	 *
	 */
	public interface ValroVanCompatListener {
		public Object callback(String action);
	}

	/**
	 * 实名认证回调接口
	 * 
	 */
	public interface OnVerifiMobileListener {

		public void onSuccess();

		public void onFailure(int code, String msg);
	}
}
