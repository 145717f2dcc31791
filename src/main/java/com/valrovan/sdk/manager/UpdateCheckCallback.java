/*
 * Handles the full-package update check started by UpdateManager.checkAppUpdate. It sets the
 * manager's shared checking flag while the request runs. On success it caches the response in
 * SdkState, clears the flag and turns is_update into a status, opening the update dialog when an
 * update exists. A failure shows a toast and runs UpdateCheckFailTask.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.common.SdkConfig.LocalizedStrings;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class UpdateCheckCallback implements RequestCallback {
    final Context context;
    final UpdateManager manager;

    UpdateCheckCallback(UpdateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onComplete(Object result) {
        handleResponse((CheckUpdateResponse) result);
    }

    @Override
    public void onStart() {
        manager.checking = true;
    }

    public void handleResponse(CheckUpdateResponse checkUpdateResponse) {
        // Cached so later checkUpdate calls answer from SdkState without a new request.
        SdkState.checkUpdateResult = checkUpdateResponse;
        manager.checking = false;
        String isUpdate = SdkState.checkUpdateResult.data.getIs_update();
        // Unlike checkUpdate, which maps unknown values to STATUS_NONE, an unknown value here
        // reports no status at all.
        if ("0".equals(isUpdate)) {
            manager.notifyStatus(UpdateManager.STATUS_NONE);
        } else if ("2".equals(isUpdate)) {
            manager.notifyStatus(UpdateManager.STATUS_FORCED);
            manager.showUpdateDialog(context, true);
        } else if ("1".equals(isUpdate)) {
            manager.notifyStatus(UpdateManager.STATUS_OPTIONAL);
            manager.showUpdateDialog(context, false);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
        Toast.makeText(context, LocalizedStrings.updateCheckFailMsg, Toast.LENGTH_SHORT).show();
        new UpdateCheckFailTask(this).execute();
    }
}
