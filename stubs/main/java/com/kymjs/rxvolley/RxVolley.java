/* Stand-in for RxVolley (com.kymjs.rxvolley, an HTTP library not on Maven Central): its form POST, sent with OkHttp,
 * answered on the main thread. */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RxVolley {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    public static void post(String url, HttpParams params, final HttpCallback callback) {
        String form = params == null ? "" : params.getUrlParams().toString();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(FORM, form.startsWith("?") ? form.substring(1) : form)).build();
        callback.onPreStart();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, -1, String.valueOf(e.getMessage()), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                deliver(callback, response.code(), body, response.isSuccessful());
            }
        });
    }

    static void deliver(final HttpCallback callback, final int code, final String body, final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(code, body);
                }
                callback.onFinish();
            }
        });
    }
}
