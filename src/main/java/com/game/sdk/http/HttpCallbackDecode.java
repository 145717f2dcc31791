/*
 * An RxVolley HttpCallback that callers subclass anonymously with a concrete T, built with the
 * authkey of the HttpParamsBuild that made the request. onPreStart may show a progress dialog, and
 * onSuccess unwraps the answer into onDataSuccess or onFailure. onFinish dismisses the dialog.
 * Call the set* options before the request starts, because onPreStart reads them.
 */
package com.game.sdk.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.game.sdk.log.LogUtils;
import com.game.sdk.util.GsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kymjs.rxvolley.client.HttpCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the channel server's answer {"code":200,"msg":..,"data":..}: decrypts its data with the request's key and
 * hands it on as T, the type argument of the (anonymous) subclass. Any other code, or a network error, goes to
 * onFailure, which toasts the message when setShowTs(true).
 */
public abstract class HttpCallbackDecode<T> extends HttpCallback {
    private final Context context;
    private final String authkey;
    private boolean showTs;
    private boolean showLoading;
    /**
     * Cancelable by default; cancelling only closes the dialog, since nothing here stops the
     * request.
     */
    private boolean loadingCancel = true;
    private String loadMsg;
    private ProgressDialog loading;

    public HttpCallbackDecode(Context context, String authkey) {
        this.context = context;
        this.authkey = authkey;
    }

    public abstract void onDataSuccess(T data);

    @Override
    public void onPreStart() {
        // Only a live activity can host the dialog; with any other context, or a finishing
        // activity, no dialog is shown and loading stays null for onFinish.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loading = new ProgressDialog(context);
            loading.setMessage(loadMsg);
            loading.setCancelable(loadingCancel);
            loading.show();
        }
    }

    @Override
    public void onSuccess(String t) {
        T data = null;
        try {
            JsonObject answer = JsonParser.parseString(t).getAsJsonObject();
            int code = answer.get("code").getAsInt();
            if (code != 200) {
                // Example: {"code":401,"msg":"x"} becomes onFailure(401, "x"), and onDataSuccess
                // is not called.
                onFailure(code, answer.has("msg") ? answer.get("msg").getAsString() : "");
                return;
            }
            if (answer.has("data") && !answer.get("data").isJsonNull()) {
                // T is read from the direct superclass's type argument. With a deeper or raw
                // subclass this cast fails, and the catch reports it as a parse failure with code
                // -1, as it does for decrypt or Gson errors.
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                data = GsonUtil.getGson().fromJson(HttpParamsBuild.decrypt(answer.get("data").getAsString(), authkey), type);
            }
        } catch (Exception e) {
            onFailure(-1, "数据解析失败");
            return;
        }
        // Called outside the try, so an exception thrown by the subclass's handler is not reported
        // as a parse failure; data is null when the answer had no data or a JSON null.
        onDataSuccess(data);
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        LogUtils.e("request failed: " + errorNo + " " + strMsg);
        if (showTs && context != null) {
            Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void setShowTs(boolean showTs) {
        this.showTs = showTs;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setLoadingCancel(boolean loadingCancel) {
        this.loadingCancel = loadingCancel;
    }

    public void setLoadMsg(String loadMsg) {
        this.loadMsg = loadMsg;
    }
}
