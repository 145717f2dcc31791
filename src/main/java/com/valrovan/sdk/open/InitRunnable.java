/*
 * Runs the agent's init and keeps sdk.initing and sdk.initSucc in step with it. initing is set
 * before the call and cleared on either result, and initSucc records the outcome before the game's
 * listener, if any, is told.
 */
package com.valrovan.sdk.open;

import android.app.Activity;

import com.valrovan.sdk.vo.AppInfo;

/**
 * 在UI线程执行初始化，并记录初始化状态
 */
class InitRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final CallbackHandler.OnInitListener listener;
	private final Activity activity;
	private final AppInfo appInfo;

	InitRunnable(ValroVanSdk sdk, CallbackHandler.OnInitListener listener, Activity activity, AppInfo appInfo) {
		this.sdk = sdk;
		this.listener = listener;
		this.activity = activity;
		this.appInfo = appInfo;
	}

	@Override
	public void run() {
		sdk.initing = true;
		// The wrapper listener makes sure the flags are updated even when the caller passed no
		// listener.
		sdk.mAgent.init(activity, appInfo, new CallbackHandler.OnInitListener() {
			@Override
			public void onSuccess() {
				sdk.initing = false;
				sdk.initSucc = true;
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				sdk.initing = false;
				sdk.initSucc = false;
				if (listener != null) {
					listener.onFailure(code, msg);
				}
			}
		});
	}
}
