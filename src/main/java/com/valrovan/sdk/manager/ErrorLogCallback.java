/*
 * Handles the reply to one saved error-log upload started by ReportManager.reportSavedErrors. Once
 * that upload completes, it deletes the entry from the log store.
 */
package com.valrovan.sdk.manager;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

final class ErrorLogCallback implements RequestCallback<BaseResponse> {

    final ReportManager reportManager;
    final PrefsStore logStore;
    final JSONObject logEntry;

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(BaseResponse response) {
        this.removeReportedLog(response);
    }

    /**
     * The store key is the entry's "time" value, the same string recordError used as the key, so
     * this removes exactly the uploaded entry, whatever the response holds. onError does nothing,
     * so a failed upload stays stored for the next pass.
     */
    public void removeReportedLog(BaseResponse response) {
        try {
            logStore.remove(logEntry.getString("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
    }

    ErrorLogCallback(ReportManager reportManager, PrefsStore logStore, JSONObject logEntry) {
        this.reportManager = reportManager;
        this.logStore = logStore;
        this.logEntry = logEntry;
    }
}
