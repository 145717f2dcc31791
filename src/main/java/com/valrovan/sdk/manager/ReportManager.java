/*
 * Singleton that records error logs locally, uploads them and sends player role data. recordError
 * saves each error as JSON in the "fusion_error_log" store, keyed by its time. reportSavedErrors
 * runs after a successful init and sends one request per stored entry; ErrorLogCallback deletes an
 * entry once its upload completes. Both logging paths act only when the SDK is initialised and
 * isAllLog() on the init result is true.
 */
package com.valrovan.sdk.manager;

import android.content.Context;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.PrefsStore;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报管理
 */
public class ReportManager {

	private static ReportManager getInstance;

	private ReportManager() {
	}

	public static synchronized ReportManager getInstance() {
		if (null == getInstance) {
			getInstance = new ReportManager();
		}
		return getInstance;
	}

	private static final String ERROR_INFO_KEY = "errorInfo";

	private static final String TIME_KEY = "time";

	private static final String NETWORK_TYPE_KEY = "networkType";

	/**
	 * 保存错误日志
	 * 
	 * @param context
	 * @param json
	 */
	public void recordError(Context context, String json, String currentTime, String networkType) {

		if (SdkState.isInitialized() && SdkState.initResult.isAllLog()) {
			PrefsStore store = new PrefsStore(context, "fusion_error_log");
			JSONObject jo = new JSONObject();
			try {
				jo.put(ERROR_INFO_KEY, json);
				jo.put(TIME_KEY, currentTime);
				jo.put(NETWORK_TYPE_KEY, networkType);
				// The time string is the key, so if two errors are recorded with the same
				// currentTime, only the later one is kept. ErrorLogCallback later removes the
				// entry by this same key.
				store.put(currentTime, jo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报本地记录的错误日志
	 * 
	 * @param context
	 */
	public void reportSavedErrors(Context context) {

		try {
			if (SdkState.isInitialized() && SdkState.initResult.isAllLog()) {
				PrefsStore store = new PrefsStore(context, "fusion_error_log");
				// Each entry gets its own task and request. An exception from any entry, such as
				// bad JSON or a missing key, is caught outside the loop, so entries after it are
				// not sent in this pass.
				for (Iterator iterator = store.getAll().values().iterator(); iterator.hasNext();) {
					String value = (String) iterator.next();
					JSONObject logEntry = new JSONObject(value);
					OkHttpAsyncTask<BaseResponse> okTask = new OkHttpAsyncTask<BaseResponse>(new ErrorLogCallback(this, store, logEntry), BaseResponse.class, context, false);
					okTask.setCancelAble(false);
					okTask.execute(NetMsgHandler.createReportBugRequest(context, logEntry.getString(TIME_KEY), logEntry.getString(NETWORK_TYPE_KEY), logEntry.getString(ERROR_INFO_KEY)));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收集玩家数据
	 * 
	 * @param context
	 * @param grb
	 * @param adverExt
	 * @param callback
	 */
	public void collectRole(Context context, GameRoleBean grb, String adverExt, final RequestCallback<BaseResponse> callback) {

		// Fails with -104 when the SDK is not initialised. callback may be null, but grb must not
		// be, since its getters are called.
		if(!SdkState.isInitialized()){
			if(callback != null)callback.onError(new ValroVanFusionException(-104, "sdk尚未初始化"));
			return;
		}
		OkHttpAsyncTask<BaseResponse> collectTask = new OkHttpAsyncTask<BaseResponse>(new RoleCollectCallback(this, callback), BaseResponse.class, context, false);
		collectTask.setCancelAble(false);
		collectTask.execute(NetMsgHandler.createCollectRoleRequest(grb.getBalance(), grb.getChannel(), grb.getLevel(), grb.getMount(), grb.getPartyname(), grb.getRoleid(), grb.getRolename(), grb.getServer_id(), grb.getSex(),
				grb.getSword(), grb.getType(), grb.getVip(), adverExt));
	}

}
