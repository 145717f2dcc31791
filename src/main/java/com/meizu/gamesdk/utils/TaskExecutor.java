/*
 * Routes work between one shared cached thread pool and the main looper. Callers use execute for
 * background work, and post or runOnMainThread for anything that must touch the UI.
 */
package com.meizu.gamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work and hand-backs to the main thread.
 */
public final class TaskExecutor {
    /**
     * A cached pool starts a new thread whenever all of its threads are busy and reuses idle ones,
     * so many concurrent tasks mean many threads.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** Runs the task on a background thread. */
    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    /** Queues the task on the main thread. */
    public static void post(Runnable task) {
        // Each call creates a new Handler, but all of them feed the same main-looper queue, so
        // posted tasks still run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Runs the task now when called on the main thread, else queues it there. */
    public static void runOnMainThread(Runnable task) {
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so its task is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
