/*
 * Result callback for the init request started by initWithToast, relaying start, success and error
 * to the caller's callback when one is given. It shows no Toast itself. On success it stores the
 * parsed result globally, uploads saved error logs and starts the background step that ends with
 * the update check.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.vo.InitResult;

final class ToastInitResultCallback implements RequestCallback<InitResponse> {

    final InitManager initManager;
    final RequestCallback callback;
    final Context context;


    @Override
    public void onStart() {
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    @Override
    public void onComplete(InitResponse response) {
        this.onInitResponse(response);
    }

    public void onInitResponse(InitResponse response) {
        // The assignment must come before reportSavedErrors, because that method reads
        // SdkState.initResult.isAllLog().
        InitResult initResult = SdkState.initResult = InitResult.parse(response);
        if (this.callback != null) {
            this.callback.onComplete(initResult);
        }
        ReportManager.getInstance().reportSavedErrors(context);
        // Bound to the main looper so the posted update check runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new ToastInitPostRunnable(this, handler)).start();
    }

    @Override
    public void onError(ValroVanFusionException e) {
        if (this.callback != null) {
            this.callback.onError(e);
        }
    }

    ToastInitResultCallback(InitManager initManager, RequestCallback callback, Context context) {
        this.initManager = initManager;
        this.callback = callback;
        this.context = context;
    }
}
