package com.valrovan.official.oknet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.HostList;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.rx.IResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts one request to the account server and hands the parsed answer to its listener. The hosts
 * of Constant.Api.getHosts() are tried in order until one answers; when none does and the task
 * shows a dialog on an Activity, the user is asked whether to try again. A cancelled task (the
 * dialog's back key, or stopAllHttpTask) tells its listener nothing. Its parameter is a BaseRequest;
 * the task is typed on Object because callers holding it as a raw type hand execute an Object[].
 */
public class OkHttpAsyncTask<T extends BaseResponse> extends BaseAsyncTask<Object, Void, T> {

    /** Code of every error of the transport or of the answer's form. */
    public static final int NET_ERROR = -103;

    private static final Set<OkHttpAsyncTask<?>> sTasks = Collections.synchronizedSet(new HashSet<OkHttpAsyncTask<?>>());
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Gson sGson = new Gson();

    private final IResponse<T> mListener;
    private final Class<T> mClass;
    private boolean mShowDialog;
    private BaseRequest mRequest;
    private ValroVanException mError;
    private boolean mNoHostAnswered;

    public OkHttpAsyncTask(IResponse<T> listener, Class<T> clazz, Context context) {
        this(listener, clazz, context, true);
    }

    /**
     * @param showDialog false runs the request without the progress dialog
     */
    public OkHttpAsyncTask(IResponse<T> listener, Class<T> clazz, Context context, boolean showDialog) {
        super(context);
        mListener = listener;
        mClass = clazz;
        setCancelAble(showDialog);
    }

    @Override
    public void setCancelAble(boolean isCancelAble) {
        super.setCancelAble(isCancelAble);
        mShowDialog = isCancelAble;
    }

    /**
     * Cancels every task still running.
     */
    public static void stopAllHttpTask() {
        OkHttpAsyncTask<?>[] tasks;
        synchronized (sTasks) {
            tasks = sTasks.toArray(new OkHttpAsyncTask<?>[0]);
            sTasks.clear();
        }
        for (OkHttpAsyncTask<?> task : tasks) {
            task.cancel(true);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sTasks.add(this);
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    protected T doInBackground(Object... params) {
        mRequest = params.length > 0 ? (BaseRequest) params[0] : null;
        if (mRequest == null) {
            mError = new ValroVanException(NET_ERROR, Constant.Message.HTTP_UNKNOW_ERROR);
            return null;
        }
        IOException lastError = null;
        for (HostList.Host host : Constant.Api.getHosts()) {
            if (isCancelled()) {
                return null;
            }
            String url = host.getBaseUrl() + mRequest.getApiUrl();
            try {
                return post(host, url);
            } catch (IOException e) {
                lastError = e;
            }
        }
        mNoHostAnswered = true;
        mError = new ValroVanException(NET_ERROR, Constant.Message.HTTP_CONNECT_ERROR, mRequest.getApiUrl(),
                lastError != null ? lastError : new IOException("no host"));
        return null;
    }

    /**
     * Null with mError set for an answer that is not a success; IOException when the host can't
     * be reached.
     */
    private T post(HostList.Host host, String url) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : mRequest.getParams().entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        String hostHeader = host.getHostHeader();
        if (hostHeader != null && hostHeader.length() > 0) {
            builder.header("Host", hostHeader);
        }
        int timeout = host.timeoutSeconds > 0 ? host.timeoutSeconds : 15;
        OkHttpClient client = sClient.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS).build();
        Response response = client.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                mError = new ValroVanException(response.code(), response.code() >= 500 ? Constant.Message.HTTP_SERVER_ERROR
                        : Constant.Message.HTTP_STATUS_ERROR, url, new IOException("HTTP " + response.code()));
                return null;
            }
            T result;
            try {
                result = sGson.fromJson(response.body().string(), mClass);
            } catch (JsonParseException e) {
                mError = new ValroVanException(NET_ERROR, Constant.Message.HTTP_JSON_ERROR, url, e);
                return null;
            }
            if (result == null) {
                mError = new ValroVanException(NET_ERROR, Constant.Message.HTTP_PARSE_ERROR, url, new IOException("empty answer"));
                return null;
            }
            if (!result.isSuccess()) {
                mError = new ValroVanException(result.code, result.msg);
                return null;
            }
            return result;
        } finally {
            response.close();
        }
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        sTasks.remove(this);
        if (mListener == null) {
            return;
        }
        if (mError == null) {
            mListener.onComplete(result);
        } else if (mNoHostAnswered && mShowDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            askRetry();
        } else {
            mListener.onError(mError);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        sTasks.remove(this);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void askRetry() {
        new AlertDialog.Builder(mContext)
                .setTitle(Constant.Message.HTTP_TIPS_TITLE)
                .setMessage(Constant.Message.HTTP_TIPS_MESSAGE)
                .setCancelable(false)
                .setPositiveButton(Constant.Message.HTTP_TIPS_RETRY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new OkHttpAsyncTask<T>(mListener, mClass, mContext, true).execute(mRequest);
                    }
                })
                .setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onError(mError);
                    }
                })
                .show();
    }
}
