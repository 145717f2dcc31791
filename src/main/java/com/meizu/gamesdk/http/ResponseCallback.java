package com.meizu.gamesdk.http;

/**
 * The answer to one request of HttpClient, on the main thread.
 */
public interface ResponseCallback {
    /** The server's "code" was 200; msg is the whole body. */
    void onSuccess(String msg);

    /** Any other "code", the HTTP status when it was not 200, or 10000 when the request failed. */
    void onFailed(int code, String msg);
}
