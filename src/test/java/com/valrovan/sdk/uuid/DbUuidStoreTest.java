/*
 * Checks that DbUuidStore opens and closes its database around each call. After saveUuid and
 * getUuid, its private cursor field is closed and its database field is no longer open. The
 * database is closed again after deleteUuid, and getUuid then returns an empty string. setUp nulls
 * the static instance through reflection, so getInstance builds a fresh store for this test's
 * application.
 */
package com.valrovan.sdk.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DbUuidStoreTest {

    @Before
    public void setUp() {
        // The singleton keeps the database path of the test that made it.
        ReflectionHelpers.setStaticField(DbUuidStore.class, "instance", null);
    }

    @Test
    public void eachCallClosesWhatItOpened() {
        UuidStore store = DbUuidStore.getInstance(RuntimeEnvironment.getApplication());
        store.saveUuid("uuid-1");
        assertEquals("uuid-1", store.getUuid());
        assertTrue(ReflectionHelpers.<Cursor>getField(store, "cursor").isClosed());
        assertFalse(ReflectionHelpers.<SQLiteDatabase>getField(store, "database").isOpen());
        store.deleteUuid("uuid-1");
        assertFalse(ReflectionHelpers.<SQLiteDatabase>getField(store, "database").isOpen());
        assertEquals("", store.getUuid());
    }
}
