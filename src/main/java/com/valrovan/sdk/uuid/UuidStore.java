package com.valrovan.sdk.uuid;

/**
 * UUID 存储接口
 * 定义 UUID 的存取和删除操作
 */
public interface UuidStore {

	/**
	 * 持久化一个 UUID 记录。
	 * @param uuid 待存储的 UUID 标识
	 * @return 是否存储成功
	 */
	boolean saveUuid(String uuid);

	/**
	 * 获取当前已存储的 UUID。
	 * @return 当前存储的 UUID，若不存在返回空字符串或 null
	 */
	String getUuid();

	/**
	 * 删除指定的 UUID 记录。
	 * @param uuid 要删除的 UUID 标识
	 * @return 是否删除成功
	 */
	boolean deleteUuid(String uuid);

}
