/*
 * Keeps device identifiers in the SQLite table uuidinfo through one shared instance built on
 * DBHelper. Each call checks the database file and opens a database from the helper. When it is
 * done, it passes the shared cursor and database fields to safeClose. Saving always inserts a new
 * row, and getUuid reads only the row with the highest id.
 */
package com.valrovan.official.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common.DBHelper;

/**
 * 数据库操作类。
 */
public class UuidDaoDbImpl implements IUuidDao {
	private static UuidDaoDbImpl sInstance;
	private Context mContext;
	private DBHelper mDbHelper;
	private SQLiteDatabase mSqliteDatabase;
	private Cursor mCursor;

	private UuidDaoDbImpl(Context context) {
		mContext = context;
		mDbHelper = new DBHelper(mContext);
	}

	public static synchronized IUuidDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UuidDaoDbImpl(context);
		}
		return sInstance;
	}
	
	@Override
	public boolean saveOrUpdateUUid(String uuid) {
		mDbHelper.checkDBFileExsist();
		mSqliteDatabase = mDbHelper.getWritableDatabase();
		
		// A plain insert with no delete first, so saving the same value twice keeps two rows;
		// getUuid still returns only the newest.
		String sql = "insert into uuidinfo(uuid) values(?);";
		mSqliteDatabase.execSQL(sql, new Object[] {uuid});
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return true;
	}

	@Override
	public String getUuid() {
		mDbHelper.checkDBFileExsist();
		mSqliteDatabase = mDbHelper.getReadableDatabase();
		String sql = "select * from uuidinfo order by id desc;";
		mCursor = mSqliteDatabase.rawQuery(sql, null);
		
		// Returned unchanged when the table has no rows.
		String uuid = "";

		// Only the newest row is needed
		while (null != mCursor && mCursor.moveToNext()) {
			// The break after the first read makes the loop act as a single moveToNext: with ids
			// 3, 2 and 1, only the value of id 3 is read.
			uuid = mCursor.getString(mCursor.getColumnIndex("uuid"));
			break;
		}
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return uuid;
	}

	@Override
	public boolean delUuid(String uuid) {
		mDbHelper.checkDBFileExsist();
		mSqliteDatabase = mDbHelper.getWritableDatabase();
		String sql = "delete from uuidinfo where uuid = ?;";
		// Removes every row holding this value, since saveOrUpdateUUid can store duplicates.
		mSqliteDatabase.execSQL(sql, new Object[] {String.valueOf(uuid)});
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return true;
	}
}
