/*
 * Runs one BaseRequest as a background task and turns the answer into either a parsed object or a
 * ValroVanFusionException. onPreExecute registers the task in a shared list and calls onStart.
 * doInBackground sends the form body to each endpoint in turn until one answers, and parse()
 * checks the answer. onPostExecute or onCancelled then removes the task from the list and reports
 * through the callback. stopAllHttpTask uses the shared list and the stored Call to stop work from
 * any thread.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.common.ServerEndpoints;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a BaseRequest to the fusion server and reports the answer, parsed into the given class,
 * through the RequestCallback (onStart, then onComplete or onError) on the UI thread.
 * The server base comes from SdkConfig.ApiPaths.getEndpoints(): when an endpoint cannot be
 * reached the next one is tried, each with its own timeout and Host header. The system property
 * sdk.server, where set, stands in for each endpoint's base.
 */
public class OkHttpAsyncTask<T> extends BaseAsyncTask<Object, Void, Object> {

    private static final String TAG = "OkHttpAsyncTask";

    /** No endpoint could be reached. */
    public static final int CODE_CONNECT_ERROR = -103;
    /** The answer was not the JSON expected. */
    public static final int CODE_JSON_ERROR = -105;
    /** The task was cancelled. */
    public static final int CODE_CANCEL = -101;

    /**
     * Shared base client; the per-endpoint clients made with newBuilder() share its connection
     * pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Tasks are added in onPreExecute and removed in finish(); every access locks on the list
     * itself.
     */
    private static final List<OkHttpAsyncTask> runningTasks = new ArrayList<OkHttpAsyncTask>();

    private final RequestCallback<T> callback;
    private final Class<T> clazz;
    /**
     * Volatile because it is written on the worker thread and read by stopAllHttpTask on another
     * thread.
     */
    private volatile Call call;
    /**
     * Set at the start of doInBackground and used by error(); it is null for an error made before
     * that point.
     */
    private String apiUrl;

    public OkHttpAsyncTask(RequestCallback<T> callback, Class<T> clazz, Context context) {
        super(context);
        this.callback = callback;
        this.clazz = clazz;
    }

    public OkHttpAsyncTask(RequestCallback<T> callback, Class<T> clazz, Context context, boolean cancelAble) {
        this(callback, clazz, context);
        setCancelAble(cancelAble);
    }

    /**
     * Cancels every request still running; each reports a cancel error.
     */
    public static void stopAllHttpTask() {
        // A copy is taken under the lock so the cancelling below runs without holding it while
        // tasks remove themselves in finish().
        List<OkHttpAsyncTask> tasks;
        synchronized (runningTasks) {
            tasks = new ArrayList<OkHttpAsyncTask>(runningTasks);
        }
        for (OkHttpAsyncTask task : tasks) {
            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute; cancelling
            // the Call also aborts a blocking execute, so the endpoint loop stops sooner.
            task.cancel(true);
            Call current = task.call;
            if (current != null) {
                current.cancel();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        synchronized (runningTasks) {
            runningTasks.add(this);
        }
        // onStart runs on the UI thread before any network work.
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Callers that hold the task as a raw type hand in an Object[].
        BaseRequest request = (BaseRequest) params[0];
        apiUrl = request.getApiUrl();
        // Every request parameter becomes one form field. The body is built once and sent again,
        // unchanged, to each endpoint that is tried.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : request.getParams().entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        FormBody body = form.build();
        // Set in advance so that an empty endpoint list still yields an error with a cause.
        IOException lastError = new IOException("no endpoint");
        for (ServerEndpoints.ServerEndpoint endpoint : SdkConfig.ApiPaths.getEndpoints()) {
            // Cancellation is only checked between endpoints; a call already under way is stopped
            // by Call.cancel.
            if (isCancelled()) {
                break;
            }
            Request.Builder builder = new Request.Builder().url(endpoint.getBaseUrl() + apiUrl).post(body);
            String hostHeader = endpoint.getHostHeader();
            if (hostHeader != null && hostHeader.length() > 0) {
                builder.header("Host", hostHeader);
            }
            // The endpoint's timeoutSeconds applies separately to connect, read and write.
            OkHttpClient endpointClient = client.newBuilder()
                    .connectTimeout(endpoint.timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(endpoint.timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(endpoint.timeoutSeconds, TimeUnit.SECONDS)
                    .build();
            // Stored before execute() so that stopAllHttpTask can cancel this exact call.
            call = endpointClient.newCall(builder.build());
            Response response;
            try {
                // Only a failure to get any response moves on to the next endpoint, and that
                // includes the IOException thrown when the call is cancelled.
                response = call.execute();
            } catch (IOException e) {
                // 连接失败，换下一个地址
                Log.w(TAG, apiUrl + " failed on one endpoint: " + e);
                lastError = e;
                continue;
            }
            // Once an endpoint answers, no other endpoint is tried, even for an HTTP error status;
            // the answer goes to parse() and the response is always closed.
            try {
                return parse(response);
            } catch (IOException e) {
                return error(CODE_CONNECT_ERROR, SdkConfig.LocalizedStrings.httpErrorMsg, e);
            } finally {
                response.close();
            }
        }
        // Reaching this point means every endpoint failed or the loop stopped because of
        // cancellation; lastError holds the last connection failure.
        if (isCancelled()) {
            return error(CODE_CANCEL, SdkConfig.LocalizedStrings.httpCancelMsg, lastError);
        }
        return error(CODE_CONNECT_ERROR, SdkConfig.LocalizedStrings.httpConnectErrorMsg, lastError);
    }

    /**
     * Checks run in this order: HTTP status, JSON syntax, empty result, then the server's own
     * success flag. A 503 status gives code 503 with httpServerErrorMsg, and a 404 gives code 404
     * with httpStatusErrorMsg. An empty body makes Gson return null, which is reported as
     * CODE_JSON_ERROR.
     */
    private Object parse(Response response) throws IOException {
        String text = response.body().string();
        if (!response.isSuccessful()) {
            String message = response.code() >= 500 ? SdkConfig.LocalizedStrings.httpServerErrorMsg
                    : SdkConfig.LocalizedStrings.httpStatusErrorMsg;
            return error(response.code(), message, new IOException("HTTP " + response.code() + " " + text));
        }
        T result;
        try {
            result = gson.fromJson(text, clazz);
        } catch (JsonParseException e) {
            return error(CODE_JSON_ERROR, SdkConfig.LocalizedStrings.httpJsonErrorMsg, e);
        }
        if (result == null) {
            return error(CODE_JSON_ERROR, SdkConfig.LocalizedStrings.httpParseErrorMsg, new IOException("empty answer"));
        }
        if (result instanceof BaseResponse && !((BaseResponse) result).isSuccess()) {
            BaseResponse envelope = (BaseResponse) result;
            String message = envelope.msg == null || envelope.msg.length() == 0
                    ? SdkConfig.LocalizedStrings.httpUnknownErrorMsg : envelope.msg;
            // The server's own code becomes the error code; a missing or empty msg falls back to
            // httpUnknownErrorMsg.
            return error(envelope.code, message, new IOException("code " + envelope.code + " " + envelope.msg));
        }
        return result;
    }

    /**
     * The error is returned, not thrown. doInBackground returns either a T or this exception, and
     * onPostExecute tells them apart by type.
     */
    private ValroVanFusionException error(int code, String message, Throwable cause) {
        return new ValroVanFusionException(code, message, apiUrl, cause);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The task is removed from the running list before the callback, so a callback that calls
        // stopAllHttpTask will not see it.
        finish();
        if (callback == null) {
            return;
        }
        if (result instanceof ValroVanFusionException) {
            callback.onError((ValroVanFusionException) result);
        } else {
            // Any result that is not an error is the T produced by parse(), so this cast holds.
            callback.onComplete((T) result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onPostExecute does not run after a cancel, so this path does its own cleanup: it closes
        // the dialog, leaves the running list and sends the cancel error.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        finish();
        if (callback != null) {
            callback.onError(error(CODE_CANCEL, SdkConfig.LocalizedStrings.httpCancelMsg, new IOException("cancelled")));
        }
    }

    /**
     * Safe to call more than once; removing a task that is no longer in the list changes nothing.
     */
    private void finish() {
        synchronized (runningTasks) {
            runningTasks.remove(this);
        }
    }
}
