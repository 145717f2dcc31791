/*
 * Handles the patch-package update check started by UpdateManager.checkDiffUpdate. While the
 * request is in flight the manager's shared checking flag is true, which stops checkUpdate from
 * sending another request. A success caches the response in SdkState, clears the flag and reports
 * a status; if an update is available it also opens the patch dialog. A failure shows a toast and
 * runs DiffUpdateCheckFailTask.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.common.SdkConfig.LocalizedStrings;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class DiffUpdateCheckCallback implements RequestCallback {
    final Context context;
    final UpdateManager manager;

    DiffUpdateCheckCallback(UpdateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onComplete(Object result) {
        handleResponse((CheckDiffUpdateResponse) result);
    }

    @Override
    public void onStart() {
        manager.checking = true;
    }

    public void handleResponse(CheckDiffUpdateResponse checkDiffUpdateResponse) {
        SdkState.diffUpdateResult = checkDiffUpdateResponse;
        manager.checking = false;
        String isDiffUpdate = SdkState.diffUpdateResult.data.getIs_update();
        // is_update "0" means none, "2" forced and "1" optional; any other value clears the flag
        // but reports nothing and shows no dialog.
        if ("0".equals(isDiffUpdate)) {
            manager.notifyStatus(UpdateManager.STATUS_NONE);
        } else if ("2".equals(isDiffUpdate)) {
            manager.notifyStatus(UpdateManager.STATUS_FORCED);
            manager.showDiffUpdateDialog(context, true);
        } else if ("1".equals(isDiffUpdate)) {
            manager.notifyStatus(UpdateManager.STATUS_OPTIONAL);
            manager.showDiffUpdateDialog(context, false);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
        Toast.makeText(context, LocalizedStrings.updateCheckFailMsg, Toast.LENGTH_SHORT).show();
        new DiffUpdateCheckFailTask(this).execute();
    }
}
