/*
 * Holds one process-wide list of open screens behind a lazily made singleton. Every method locks
 * the instance, and close empties the list before finishing what it held.
 */
package com.valrovan.official.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's open screens (BaseActivity adds and removes itself), so that a finished login can
 * close them all at once. The game's own Activity is never tracked.
 */
public class ActivitysHelper {

    private static ActivitysHelper sInstance;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized ActivitysHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ActivitysHelper();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and already tracked screens are ignored, so each screen is listed once.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        // Removing a screen that isn't listed does nothing.
        mActivities.remove(activity);
    }

    /**
     * Finishes every tracked screen. A copy is walked, because a screen may remove itself while it
     * finishes.
     */
    public void close() {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<Activity>(mActivities);
            mActivities.clear();
        }
        // finish runs outside the lock, so a removeActivity arriving meanwhile finds the list
        // already cleared and does nothing. Screens already finishing are skipped.
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
