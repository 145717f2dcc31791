package com.valrovan.sdk.uuid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.sdk.common.UuidDbHelper;

/**
 * 基于数据库的 UUID 存储实现。
 * <p>
 * 使用 {@link UuidDbHelper} 操作 {@code uuidinfo} 表，
 * 采用单例模式确保全局唯一实例。
 */
public class DbUuidStore implements UuidStore {
	
	/** 数据库操作助手。 */
	private UuidDbHelper helper;

	/** 数据库连接对象。 */
	private SQLiteDatabase database;

	/** 查询结果游标。 */
	private Cursor cursor;

	/** 应用上下文。 */
	private Context context;

	/** 单例实例。 */
	private static UuidStore instance;

	/**
	 * Only getInstance constructs this store, so one helper is reused by every save, read and
	 * delete.
	 */
	private DbUuidStore(Context context) {
		this.context = context;
		this.helper = new UuidDbHelper(context);
	}

	/**
	 * 获取 {@link DbUuidStore} 单例实例。
	 *
	 * @param context 应用上下文
	 * @return 单例 {@link UuidStore} 实例
	 */
	public static synchronized UuidStore getInstance(Context context) {
		// The context from the first call is kept; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new DbUuidStore(context);
		}
		return instance;

	}

	/**
	 * 将 UUID 插入数据库表中。
	 *
	 * @param uuid 设备 UUID
	 * @return 操作是否成功
	 */
	@Override
	public boolean saveUuid(String uuid) {
		helper.ensureDatabase();
		database = helper.reopenDatabase();
		// Each save inserts a new row instead of replacing one, so older uuids stay in the table.
		String insertsql = "insert into uuidinfo(uuid) values(?);";
		Object[] params = { uuid };
		database.execSQL(insertsql, params);
		helper.closeQuietly(cursor, database);
		// Returns true whenever execSQL completes without throwing.
		return true;
	}

	/**
	 * 从数据库中获取最新插入的 UUID 值。
	 *
	 * @return 最新的 UUID，若未找到则返回空字符串
	 */
	@Override
	public String getUuid() {

		helper.ensureDatabase();
		database = helper.openDatabase();
		// Rows come back with the highest id first, so only the most recently inserted uuid is
		// returned.
		String querysql = "select * from uuidinfo order by id desc;";
		cursor = database.rawQuery(querysql, null);
		// An empty table yields an empty string, not null.
		String localuuid = "";
		if (cursor != null && cursor.moveToNext()) {
			localuuid = cursor.getString(cursor.getColumnIndex("uuid"));
		}
		helper.closeQuietly(cursor, database);
		return localuuid;
	}

	/**
	 * 删除指定的 UUID 记录。
	 *
	 * @param uuid 要删除的 UUID（匹配一个字符串）
	 * @return 始终返回 false
	 */
	@Override
	public boolean deleteUuid(String uuid) {
		helper.ensureDatabase();
		database = helper.reopenDatabase();
		// Removes every row whose uuid equals the argument.
		String delsql = "delete from uuidinfo where uuid = ?;";
		database.execSQL(delsql, new Object[] { uuid });
		helper.closeQuietly(cursor, database);
		return false;
	}

	

}
