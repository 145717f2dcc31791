/*
 * Lazily created singleton that opens the channel database on first use and then writes to or
 * clears its record table.
 */
package com.game.sdk.store;

import android.content.Context;

import com.game.sdk.db.DatabaseHelper;

/**
 * Keeps the float window's records in the channel database.
 */
public class LocalDataStore {
    private static LocalDataStore instance;

    private LocalDataStore(Context context) {
        DatabaseHelper.init(context);
    }

    /**
     * Synchronized so two threads cannot both run DatabaseHelper.init; only the first call's
     * context is used.
     */
    public static synchronized LocalDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataStore(context);
        }
        return instance;
    }

    public void saveRecord(String type, String data) {
        // The values are bound as arguments, so quotes in type or data need no escaping.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO record (type, data) VALUES (?, ?)", new Object[]{type, data});
    }

    /**
     * Drops every record.
     */
    public void reset() {
        DatabaseHelper.getDatabase().execSQL("DELETE FROM record");
    }

    public void release() {
        // The next getInstance builds a new one and runs DatabaseHelper.init again.
        instance = null;
    }
}
