/*
 * Runs one countdown at a time, 60 seconds long with ticks every second, held in a singleton.
 * mTimeLeft holds the last tick value, and a null timer together with Long.MIN_VALUE marks that no
 * countdown is running. reset cancels the timer and also drops the listener. A listener therefore
 * has to be set after each start, finish or reset to get events again.
 */
package com.valrovan.official.logic;

import android.os.CountDownTimer;

public class SmsCountdownManager {

    public interface CountdownListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    private static SmsCountdownManager sInstance;

    private CountDownTimer mTimer = null;
    /**
     * Stays at Long.MIN_VALUE from start until the first tick, so getTimeLeft can return it while
     * a countdown is pending.
     */
    long mTimeLeft = Long.MIN_VALUE;
    CountdownListener mListener = emptyListener();

    public static final long COUNT_TIME = 60000;

    public static synchronized SmsCountdownManager getInstance() {
        if (sInstance == null) {
            sInstance = new SmsCountdownManager();
        }
        return sInstance;
    }

    public void setCountdownListener(CountdownListener listener) {
        mListener = listener == null ? emptyListener() : listener;
    }

    public void start() {
        // Runs for 60000 ms with ticks every 1000 ms.
        start(COUNT_TIME, 1000);
    }

    private void start(long millisInFuture, long countDownInterval) {
        // Restarting a running countdown cancels it and clears the listener, so
        // setCountdownListener must come after start.
        if (!isFinished()) {
            reset();
        }

        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                mListener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The listener hears onFinish before reset clears it and the state.
                mListener.onFinish();
                reset();
            }
        }.start();
    }

    public boolean isFinished() {
        // True only when both the timer and the time left are in their reset state.
        return mTimer == null && mTimeLeft == Long.MIN_VALUE;
    }

    public long getTimeLeft() {
        return mTimeLeft;
    }

    public void reset() {
        // With no countdown running there is no timer to cancel.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mTimeLeft = Long.MIN_VALUE;
        mListener = emptyListener();
    }

    /**
     * Stands in for a missing listener, so the timer callbacks never need a null check.
     */
    private static CountdownListener emptyListener() {
        return new CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        };
    }
}
