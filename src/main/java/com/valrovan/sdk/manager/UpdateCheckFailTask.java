/*
 * Ends a failed update check: the background step does nothing, so the only effect happens
 * afterwards on the UI thread, where the manager's checking flag is cleared and STATUS_NONE is
 * reported.
 */
package com.valrovan.sdk.manager;

import android.os.AsyncTask;

/**
 * 检查更新失败：结束本次检查（可再次检查），并通知无更新
 */
class UpdateCheckFailTask extends AsyncTask<Void, Void, Void> {
    final UpdateManager manager;

    UpdateCheckFailTask(UpdateCheckCallback callback) {
        this(callback.manager);
    }

    UpdateCheckFailTask(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Cleared before notifying, so code reached from notifyStatus already sees that no check
        // is running.
        manager.checking = false;
        manager.notifyStatus(UpdateManager.STATUS_NONE);
    }
}
