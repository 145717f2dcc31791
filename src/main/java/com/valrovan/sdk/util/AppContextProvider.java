/*
 * Keeps a static reference to the provider and gives SDK code its Context, its Resources and
 * lookups of resource ids by name. The data methods of ContentProvider are stubs that return null
 * or 0.
 */
package com.valrovan.sdk.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

/**
 * Holds the application Context from process start: declared as a provider in the manifest, it is
 * created before Application.onCreate, so getInstance() is ready before any SDK code runs. Where
 * the host never created it (its manifest lacks the provider, or a test runtime that skips
 * providers), getInstance() attaches one to the running Application. It serves no data.
 */
public class AppContextProvider extends ContentProvider {

    /**
     * Guarded by the class lock, both in the static synchronized getInstance and in onCreate; the
     * provider created last wins.
     */
    private static AppContextProvider instance;

    /**
     * Can still return null when no running Application is found by reflection.
     */
    public static synchronized AppContextProvider getInstance() {
        if (instance == null) {
            Context app = currentApplication();
            if (app != null) {
                // attachInfo calls onCreate, which sets instance.
                new AppContextProvider().attachInfo(app, null);
            }
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            // Reflection on ActivityThread.currentApplication; any failure, such as the class or
            // method being absent, yields null.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        synchronized (AppContextProvider.class) {
            // Locks on the class, which is the same lock getInstance holds while attachInfo calls
            // this method on the same thread.
            instance = this;
        }
        return true;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Returns 0 when the package has no string with that name, as Resources.getIdentifier does.
     */
    public int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    private int getIdentifier(String name, String type) {
        // Looks only in the application's own package, not in the android framework resources.
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
