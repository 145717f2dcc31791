/*
 * Holds one finished request's code, body text and callback, so the result can be posted as a
 * Runnable and delivered when it runs.
 */
package com.meizu.gamesdk.http;

/**
 * Hands one result of HttpClient to its callback: code 200 is a success, any other a failure.
 */
final class ResultRunnable implements Runnable {
    private final int code;
    private final ResponseCallback callback;
    private final String msg;

    ResultRunnable(int code, ResponseCallback callback, String msg) {
        this.code = code;
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Only 200 counts as success; a code of 404 or 10000 goes to onFailed with the same msg.
        if (code == 200) {
            callback.onSuccess(msg);
        } else {
            callback.onFailed(code, msg);
        }
    }
}
