/*
 * Stores saved login accounts in the SQLite table userinfo through one shared instance built on
 * DBHelper. Each public method first calls checkDBFileExsist and opens a database from the helper.
 * When it is done, it passes the shared cursor and database fields to safeClose, so these fields
 * are reassigned on every call. saveOrUpdateUser replaces any row for the same username, and first
 * adds the last_time and account_type columns to tables created without them; the readers use 0
 * when those columns cannot be read. getAutoLoginUser returns the row with the highest id.
 */
package com.valrovan.official.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common.DBHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类。(用户信息)
 */
public class UserDaoDbImpl implements IUserDao {
	/**
	 * Created on the first getInstance call and kept afterwards; context arguments passed to later
	 * calls are ignored.
	 */
	private static UserDaoDbImpl sInstance;
	private Context mContext;
	private DBHelper mDbHelper;
	private SQLiteDatabase mSqliteDatabase;
	/**
	 * Holds the cursor of the latest query, and the write methods also pass whatever it holds to
	 * safeClose.
	 */
	private Cursor mCursor;
	
	/**
	 * Run only when the stored CREATE text for userinfo does not mention account_type; existing
	 * rows then get 0.
	 */
	private static final String ALERT_ADD_ACCOUNT_TYPE = "ALTER TABLE userinfo ADD COLUMN " +
			"account_type INTEGER NOT NULL default 0";
	
	private static final String ALERT_ADD_LAST_TIME = "ALTER TABLE userinfo ADD COLUMN " +
			"last_time INTEGER NOT NULL default 0";
	

	private UserDaoDbImpl(Context context) {
		mContext = context;
		mDbHelper = new DBHelper(mContext);
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot build two
	 * instances.
	 */
	public static synchronized IUserDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserDaoDbImpl(context);
		}
		return sInstance;
	}
	
	@Override
	public boolean saveOrUpdateUser(UserBean userBean) {
		mDbHelper.checkDBFileExsist();
		mSqliteDatabase = mDbHelper.getWritableDatabase();
		
		// An update is done as delete-then-insert: deleting by username first means that saving
		// the same account twice leaves one row, not two.
		String sql = "delete from userinfo where username = ?;";
		mSqliteDatabase.execSQL(sql, new Object[] {String.valueOf(userBean.getAccount())});
		
		// Older databases may lack the last_time / account_type columns
		Cursor c = null;
		try {
			// Looks for the sqlite_master entry of userinfo whose schema text contains last_time;
			// no matching row means the column is missing, so it is added.
			c = mSqliteDatabase.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] { "userinfo", "%last_time%" });
			if (c == null || !c.moveToFirst()) {
				mSqliteDatabase.execSQL(ALERT_ADD_LAST_TIME);
			}

		} catch (Exception e) {
			
		} finally {
			// Closed in finally so the schema cursor is released even when the query or the ALTER
			// throws.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		c = null;
		try {
			c = mSqliteDatabase.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] { "userinfo", "%account_type%" });
			if (c == null || !c.moveToFirst()) {
				mSqliteDatabase.execSQL(ALERT_ADD_ACCOUNT_TYPE);
			}

		} catch (Exception e) {
			
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		try{
			sql = "insert into userinfo(username, password, login_token, type, last_time, account_type) values(?,?,?,?,?,?);";
			// An exception from the insert is printed and not rethrown, and true is returned below
			// in either case.
			mSqliteDatabase.execSQL(sql, new Object[] {userBean.getAccount(), userBean.getPassword(), userBean.getLogin_token(),userBean.getType(), userBean.getLast_time(), userBean.getAccount_type()});
		}catch(Exception e){
			e.printStackTrace();
		}
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return true;
	}
	
	@Override
	public UserBean getUserByUserName(String userName) {
		UserBean userBean = null;
		mDbHelper.checkDBFileExsist();
		mSqliteDatabase = mDbHelper.getReadableDatabase();
		String sql = "select * from userinfo where username = ?;";
		// String.valueOf turns a null userName into the text "null", so the bound argument is
		// never null.
		mCursor = mSqliteDatabase.rawQuery(sql, new String[] {String.valueOf(userName)});
		
		// Only the first matching row is read, and null is returned when no row matches.
		if (null != mCursor && mCursor.moveToFirst()) {
			userBean = new UserBean();
			
			String account = mCursor.getString(mCursor.getColumnIndex("username"));
			String pwd = mCursor.getString(mCursor.getColumnIndex("password"));
			
			String login_token = mCursor.getString(mCursor.getColumnIndex("login_token"));
			
			int type = mCursor.getInt(mCursor.getColumnIndex("type"));
			
			int account_type = 0;
			// Guarded so that a row from a table without this column yields 0 instead of failing
			// the whole lookup.
			try {
				account_type = mCursor.getInt(mCursor.getColumnIndex("account_type"));
			}catch (Exception e) {
				account_type = 0;
			}
			
			long last_time = 0;
			try {
				last_time = mCursor.getLong(mCursor.getColumnIndex("last_time"));
			}catch (Exception e) {
				last_time = 0;
			}
			
			userBean.setAccount(account);
			userBean.setPassword(pwd);
			userBean.setLogin_token(login_token);
			userBean.setLast_time(last_time);
			userBean.setType(type);
			userBean.setAccount_type(account_type);
		}
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return userBean;
	}

	@Override
	public List<UserBean> findUserInfos() {
		mDbHelper.checkDBFileExsist();
		mSqliteDatabase = mDbHelper.getReadableDatabase();
		// Rows come newest first by id, so index 0 of the list is the row inserted last; an empty
		// table gives an empty list, never null.
		String sql = "select * from userinfo order by id desc;";
		mCursor = mSqliteDatabase.rawQuery(sql, null);
		UserBean userBean = null;

		List<UserBean> list = new ArrayList<UserBean>();
		String account, pwd, login_token;
		int accountType, type;
		long lastTime;
		while (null != mCursor && mCursor.moveToNext()) {
			userBean = new UserBean();
			
			account = mCursor.getString(mCursor.getColumnIndex("username"));
			pwd = mCursor.getString(mCursor.getColumnIndex("password"));
			login_token = mCursor.getString(mCursor.getColumnIndex("login_token"));
			type = mCursor.getInt(mCursor.getColumnIndex("type"));
			
			lastTime = 0;
			try {
				lastTime = mCursor.getLong(mCursor.getColumnIndex("last_time"));
			}catch (Exception e) {
				lastTime = 0;
			}
			
			accountType = 0;
			try {
				accountType = mCursor.getInt(mCursor.getColumnIndex("account_type"));
			}catch (Exception e) {
				accountType = 0;
			}
			
			userBean.setAccount(account);
			userBean.setPassword(pwd);
			userBean.setLogin_token(login_token);
			userBean.setLast_time(lastTime);
			userBean.setType(type);
			userBean.setAccount_type(accountType);
			
			list.add(userBean);
		}
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return list;
	}

	@Override
	public boolean delUserByUserName(String userName) {
		mDbHelper.checkDBFileExsist();
		mSqliteDatabase = mDbHelper.getWritableDatabase();
		String sql = "delete from userinfo where username = ?;";
		mSqliteDatabase.execSQL(sql, new Object[] {String.valueOf(userName)});
		mDbHelper.safeClose(mCursor, mSqliteDatabase);
		return true;
	}

	@Override
	public UserBean getAutoLoginUser() {
		mDbHelper.checkDBFileExsist();
		List<UserBean> users = findUserInfos();
		
		// Reuses the id-descending order of findUserInfos: with ids 7 and 4, the row with id 7 is
		// returned.
		if(users.size()==0)return null;
		
		return users.get(0);
	}
}
