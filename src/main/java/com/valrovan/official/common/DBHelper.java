/*
 * Extends UuidDbHelper with the userinfo table. The constructor makes the file and both tables at
 * once, and the read and write getters hand out handles from the parent's open calls, to be
 * released with safeClose.
 */
package com.valrovan.official.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.sdk.common.UuidDbHelper;

/**
 * The SDK's database file (valrovan/valrovan.db on external storage), which UuidDbHelper opens
 * for the uuid table, with the userinfo table the official user store keeps its users in.
 */
public class DBHelper extends UuidDbHelper {

    /**
     * "if not exists" lets every construction run this again. last_time and account_type default
     * to 0, and id is assigned by autoincrement.
     */
    private static final String CREATE_USER_TABLE = "create table if not exists userinfo (id Integer not null primary key autoincrement, "
            + "username varchar, password varchar, login_token varchar, type Integer, "
            + "last_time INTEGER NOT NULL default 0, account_type INTEGER NOT NULL default 0)";

    /**
     * Creates the file and its tables at once, so a device where they can't be made throws here.
     */
    public DBHelper(Context context) {
        super(context);
        checkDBFileExsist();
    }

    /**
     * Makes the file, the uuid table and the userinfo table where missing.
     */
    public void checkDBFileExsist() {
        ensureDatabase();
        SQLiteDatabase database = openDatabase();
        // The finally block closes the handle even when the statement throws, and the error still
        // reaches the constructor's caller.
        try {
            database.execSQL(CREATE_USER_TABLE);
        } finally {
            database.close();
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return openDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return reopenDatabase();
    }

    public void safeClose(Cursor cursor, SQLiteDatabase database) {
        closeQuietly(cursor, database);
    }
}
