/*
 * Lazily created singleton that starts SDK activation and initialisation. Each flow builds an
 * OkHttpAsyncTask and then asks DeviceUtils for the OAID. The matching ids callback executes the
 * task with that OAID, and a result callback handles the reply. init and initWithToast first check
 * four SdkState settings and stop with error -109 on the first empty one. initWithToast also shows
 * a Toast and wires in the Toast-flavoured callbacks.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.common.SdkConfig.LocalizedStrings;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DeviceUtils;
import com.valrovan.sdk.util.LogUtil2;
import com.valrovan.sdk.util.StringUtil;
import com.valrovan.sdk.vo.InitResult;

/**
 * 初始化
 * 
 */
public class InitManager {

	private static InitManager instance;

	private InitManager() {
	}

	/**
	 * The Context argument is not used. Every call returns the same instance, which is created on
	 * the first call under the class lock.
	 */
	public static synchronized InitManager getInstance(Context mContext) {
		if (null == instance) {
			instance = new InitManager();
		}
		return instance;
	}

	/**
	 * 激活SDK
	 * 
	 * @param context
	 */
	public void activate(final Context context) {

		// When fusion is disabled, nothing is sent. The task has no result callback, so the
		// activation reply is not handed to any caller.
		if (SdkAgent.isFusionEnabled()) {
			OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(null, BaseResponse.class, context, false);
			task.setCancelAble(false);

			DeviceUtils.requestOaid(context, new ActivateIdsCallback(this, task, context));
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param currentTime
	 * @param callback
	 */
	public void init(final Context context, final String currentTime, final RequestCallback<InitResult> callback) {
		LogUtil2.info("InitialManager", "start getSourceMd5(context, false)");
		// Called with false before any checks, so it runs even when init later fails with -109.
		// The background step after a successful reply calls it again with true.
		DeviceUtils.getBlankValueWithFlag(context, false);
		LogUtil2.info("InitialManager", "getSourceMd5(context, false) end");

		// Checks run in the order appSecret, fusionAppId, fusionVer, adVer. The first empty
		// one fails with -109 and no request is sent. Here callback must not be null.
		if (StringUtil.isEmpty(SdkState.appSecret)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAppSecretMsg));
			return;
		}

		if (StringUtil.isEmpty(SdkState.fusionAppId)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAppIdMsg));
			return;
		}
		if (StringUtil.isEmpty(SdkState.fusionVer)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAdMsg));
			return;
		}

		if (StringUtil.isEmpty(SdkState.adVer)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAdVersionMsg));
			return;
		}

		// Both the constructor flag and setCancelAble are false here, while initWithToast sets
		// both to true.
		OkHttpAsyncTask<InitResponse> initTask = new OkHttpAsyncTask<InitResponse>(new InitResultCallback(this, callback, context), InitResponse.class, context, false);
		initTask.setCancelAble(false);

		DeviceUtils.requestOaid(context, new InitIdsCallback(this, initTask, context, currentTime));
	}

	/**
	 * 初始化，失败则弹出Toast提示
	 * 
	 * @param context
	 * @param currentTime
	 * @param callback
	 */

	public void initWithToast(final Context context, final String currentTime, final RequestCallback<InitResult> callback) {

		// Same checks, order and -109 code as init, but each failure also shows a short Toast on
		// the given context, and callback must not be null. Unlike init, this does not call
		// getBlankValueWithFlag(context, false) first.
		if (StringUtil.isEmpty(SdkState.appSecret)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAppSecretMsg));
			Toast.makeText(context, LocalizedStrings.noAppSecretTips, Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtil.isEmpty(SdkState.fusionAppId)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAppIdMsg));
			Toast.makeText(context, LocalizedStrings.noAppIdTips, Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isEmpty(SdkState.fusionVer)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAdMsg));
			Toast.makeText(context, LocalizedStrings.noAdTips, Toast.LENGTH_SHORT).show();
			return;
		}

		if (StringUtil.isEmpty(SdkState.adVer)) {
			callback.onError(new ValroVanFusionException(-109, LocalizedStrings.noAdVersionMsg));
			Toast.makeText(context, LocalizedStrings.noAdVersionTips, Toast.LENGTH_SHORT).show();
			return;
		}

		OkHttpAsyncTask<InitResponse> initTask = new OkHttpAsyncTask<InitResponse>(new ToastInitResultCallback(this, callback, context), InitResponse.class, context, true);
		initTask.setCancelAble(true);

		DeviceUtils.requestOaid(context, new ToastIdsCallback(this, initTask, context, currentTime));
	}
}
