/* Stand-in for RxVolley's HttpCallback (com.kymjs.rxvolley, not on Maven Central): hears how a request ends, on the main thread. */
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {

    /** Called on the caller's thread before the request goes out. */
    public void onPreStart() {
    }

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    /** Called after onSuccess or onFailure. */
    public void onFinish() {
    }
}
