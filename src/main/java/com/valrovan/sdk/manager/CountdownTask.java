/*
 * Counts online time in a background AsyncTask. start launches one shared instance that sleeps in
 * one-second steps. After each run of the given number of seconds it publishes the count to the
 * UploadProgressListener on the UI thread, then begins another round. pause, resume and stop only
 * flip flags that the loop checks once a second. When stopped, the task returns the seconds
 * counted in the unfinished round, and onPostExecute passes them to the listener.
 */
package com.valrovan.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

/**
 * 倒计时任务
 */

public class CountdownTask extends AsyncTask<Long, Long, Long> {

    private static CountdownTask instance;

    private boolean paused = false;
    private boolean cancelled = false;
    private long remainingSeconds;
    private Activity activity;
    private UploadOnlineManager.UploadProgressListener progressListener;

    @SuppressLint("NewApi")
    public static void start(Activity activity, long seconds, UploadOnlineManager.UploadProgressListener progressListener) {
        // A second start while an instance exists is ignored; stop clears the instance so a new
        // one can start.
        if (instance == null) {
            instance = new CountdownTask();
            instance.paused = false;
            instance.cancelled = false;
            instance.progressListener = progressListener;
            instance.activity = activity;

            try {
                if (progressListener != null) {
                    // The listener is told 1 straight away, before the first round finishes.
                    progressListener.onProgress(1);
                }
                instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, seconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pause() {
        if (instance != null) {
            instance.paused = true;
        }
    }

    public static void resume() {
        if (instance != null) {
            instance.paused = false;
        }
    }

    public static void stop() {
        if (instance != null) {
            instance.cancelled = true;
        }
        // The old task sees cancelled within about a second and ends on its own.
        instance = null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Long doInBackground(Long... params) {
        return runCountdown(params);
    }


    /**
     * 循环倒计时，每轮结束后上报经过的秒数，直到被取消
     */
    protected Long runCountdown(Long... params) {
        // remainingSeconds is set once, so every round runs the same length.
        remainingSeconds = params[0];
        while (true) {
            long seconds = remainingSeconds;
            long count = 0;
            while (seconds > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Paused seconds are not counted, but cancellation is still checked while paused.
                // For a 60-second round with 10 paused seconds, the round takes about 70 seconds
                // and still publishes 60.
                if (!paused || cancelled) {
                    if (cancelled) {
                        return count;
                    }
                    ++count;
                    --seconds;
                }
            }
            publishProgress(count);
        }
    }

    protected void notifyFinished(Long seconds) {
        if (progressListener != null) {
            progressListener.onProgress(seconds);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected void notifyProgress(Long... values) {
        if (progressListener != null) {
            progressListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        notifyProgress(values);
    }

    @Override
    protected void onPostExecute(Long aLong) {
        notifyFinished(aLong);
    }



}
