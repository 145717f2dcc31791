/*
 * Keeps one SQLiteOpenHelper per process over huo_sdk.db; init opens it and static methods use it.
 * Login results are stored as Gson JSON keyed by username, and reads take the row with the highest
 * rowid as the current login. init must run before getDatabase or saveLoginResult, because both
 * reach the helper directly. The current-login reads instead return null until init has run.
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.util.GsonUtil;

/**
 * The channel's database: the login result of each account (the latest saved is the current one) and the float
 * window's records.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper helper;
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, "huo_sdk.db", null, 1);
        this.appContext = appContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With username as the primary key, INSERT OR REPLACE keeps one row per account. Example:
        // saving A, then B, then A again leaves A with the highest rowid, so A is current.
        db.execSQL("CREATE TABLE login (username TEXT PRIMARY KEY, result TEXT)");
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database of the context's application; again only for another application.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: the same application context keeps the open helper, so repeated
        // init calls cost nothing. A different one closes the old helper first, so its connection
        // is not left open.
        if (helper == null || helper.appContext != app) {
            if (helper != null) {
                helper.close();
            }
            helper = new DatabaseHelper(app);
        }
    }

    public static boolean isReady() {
        return helper != null;
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Stores the result as the account's and makes it the current login.
     */
    public static void saveLoginResult(String username, LoginResultBean result) {
        // REPLACE gives the row a new rowid, so the latest saved comes first by rowid.
        getDatabase().execSQL("INSERT OR REPLACE INTO login (username, result) VALUES (?, ?)",
                new Object[]{username, GsonUtil.getGson().toJson(result)});
    }

    public static String getCurrentUsername() {
        return current(0);
    }

    /**
     * A fresh copy of the current login result, null when there is none.
     */
    public static LoginResultBean getCurrentLoginResult() {
        // Gson returns null for a null JSON string, which is how the no-login case yields null.
        return GsonUtil.getGson().fromJson(current(1), LoginResultBean.class);
    }

    private static String current(int column) {
        if (helper == null) {
            return null;
        }
        Cursor c = getDatabase().rawQuery("SELECT username, result FROM login ORDER BY rowid DESC LIMIT 1", null);
        try {
            return c.moveToFirst() ? c.getString(column) : null;
        } finally {
            c.close();
        }
    }
}
