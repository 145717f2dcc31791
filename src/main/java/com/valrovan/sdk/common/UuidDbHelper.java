/*
 * Keeps a SQLite file in external storage with one uuidinfo table (an autoincrement id plus a uuid
 * column) and hands out connections to it. The constructor runs ensureDatabase at once, so the
 * directory, file and table are set up when an instance is created. Each open call returns a new
 * connection that the caller must close, and closeQuietly is provided for that.
 */
package com.valrovan.sdk.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class UuidDbHelper {

    private static final String logTag = UuidDbHelper.class.getSimpleName();

    private static final String checkTableSql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='uuidinfo';";
    private static final String createTableSql = "create table uuidinfo (id Integer not null primary key autoincrement,uuid varchar);";

    private File dbFile;
    private File dbDir;

    public static final int dbVersion = 2;

    public UuidDbHelper(Context context) {
        dbFile = new File(Environment.getExternalStorageDirectory() + "/valrovan/valrovan.db");
        dbDir = new File(Environment.getExternalStorageDirectory() + "/valrovan");
        ensureDatabase();
    }

    public void ensureDatabase() {

        // mkdir creates only the last directory and its result is only logged, so a failure shows
        // up later, when the file is opened.
        if(!dbDir.exists()){

            boolean r = dbDir.mkdir();

            Log.e(logTag,"path: " + dbDir.getAbsolutePath() +", mkdir: " + r);

        }
        if ( !dbFile.exists())
        {
            Log.e(logTag,"1");
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase( dbFile, null) ;
            database.execSQL(createTableSql);
            database.close();
        }
        else
        {
            Log.e(logTag,"2");
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase( dbFile, null);
            // The count query returns one row: 1 if uuidinfo exists, 0 if not. A file without the
            // table, for example one left empty, gets the table created below.
            Cursor cursor
                    = database.rawQuery(checkTableSql, null) ;
            cursor.moveToNext();
            int result = cursor.getInt(0);
            cursor.close();
            database.close();

            if (result == 0)
            {
                Log.e(logTag,"3");
                SQLiteDatabase  database2 = SQLiteDatabase.openOrCreateDatabase( dbFile, null);
                database2.execSQL(createTableSql);
                database2.close();
            }
        }
    }

    /**
     * Closes whichever of the two is still open; either may be null.
     */
    public void closeQuietly(Cursor cursor, SQLiteDatabase database) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Synchronized on the helper, but only the open call itself is guarded; each returned
     * connection is independent and belongs to the caller.
     */
    public synchronized SQLiteDatabase openDatabase() {
        return SQLiteDatabase.openOrCreateDatabase( dbFile, null);
    }

    public synchronized SQLiteDatabase reopenDatabase() {
        return SQLiteDatabase.openOrCreateDatabase( dbFile, null);
    }
}
