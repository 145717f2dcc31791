package com.valrovan.sdk.uuid;

import android.content.Context;

import com.valrovan.sdk.util.PrefsStore;

/**
 * 基于 SharedPreferences 的 UUID 存储实现。
 */
public class PrefsUuidStore implements UuidStore {

	/** 应用上下文。 */
	private Context context;

	/** SharedPreferences 存取器。 */
	private PrefsStore prefs;

	/** 单例实例。 */
	private static UuidStore instance;

	/** UUID 在 SharedPreferences 中的存储键。 */
	private String key="fusion_ln_uuid";
	
	/**
	 * Values live in the "deviceId" preferences file under one fixed key, so only one uuid exists
	 * and each save overwrites it.
	 */
	private PrefsUuidStore(Context context) {
		this.context = context;
		this.prefs = new PrefsStore(context, "deviceId");
	}

	/**
	 * 获取 {@link PrefsUuidStore} 单例实例。
	 *
	 * @param context 应用上下文
	 * @return 单例 {@link UuidStore} 实例
	 */
	public static synchronized UuidStore getInstance(Context context) {
		// The context from the first call is kept; later contexts are ignored.
		if(instance == null){
			instance = new PrefsUuidStore(context);
		}
		return instance;
	}

	/**
	 * 将 UUID 保存到 SharedPreferences。
	 *
	 * @param uuid 设备 UUID
	 * @return 是否保存成功
	 */
	@Override
	public boolean saveUuid(String uuid) {
		return prefs.putString(key, uuid);
	}

	/**
	 * 从 SharedPreferences 中获取 UUID 值。
	 *
	 * @return UUID，若未找到则返回空字符串
	 */
	@Override
	public String getUuid() {
		// A missing key yields an empty string, the same as an empty DbUuidStore.
		return prefs.getString(key, "");
	}

	/**
	 * 从 SharedPreferences 中删除 UUID。
	 *
	 * @param uuid 待删除的 UUID（当前不参与查询）
	 * @return 是否删除成功
	 */
	@Override
	public boolean deleteUuid(String uuid) {
		// The uuid argument is not used; whatever is stored under the key is removed.
		return prefs.remove(key);
	}

}
