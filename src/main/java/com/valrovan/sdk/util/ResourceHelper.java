/*
 * Resolves resource names to ids at run time with getIdentifier in the app's own package; an
 * unknown name yields 0, which callers must check for.
 */
package com.valrovan.sdk.util;

import android.content.Context;

/** Resource ids looked up by name in the app's package. */
public class ResourceHelper {

    private static ResourceHelper instance;

    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context;
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            // The application context avoids holding on to an activity; the first caller's context
            // serves every later call.
            Context app = context.getApplicationContext();
            instance = new ResourceHelper(app != null ? app : context);
        }
        return instance;
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    private int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
