package com.meizu.gamesdk.controller;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

/**
 * Copies the file at path into the download directory and records the copy as the shared download
 * path.
 */
final class UpdateController$5 extends AsyncTask<Void, Void, String> {
    private UpdateController controller;
    private String path;

    UpdateController$5(UpdateController controller, String path) {
        this.controller = controller;
        this.path = path;
    }
    
    @Override
    protected final String doInBackground(Void... params) {
        String downloadDir = UpdateController.getDownloadDir(controller);
        String result = null;
        // An empty path skips the copy and yields null.
        if (!TextUtils.isEmpty(path)) {
            // The name is appended directly, so the directory string must end with a separator.
            String fileName = downloadDir + new File(path).getName();
            boolean copied = UpdateController.copyFile(controller.activity, path, fileName);
            if (copied) {
                result = fileName;
                // LoginController sends this value as "update_path".
                UpdateController.downloadPath = fileName;
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        
        // Skips the UI steps while the activity is finishing. A null activity still proceeds.
        if (controller.activity == null || !controller.activity.isFinishing()) {
            if (!controller.verify(result)) {
                UpdateController.dismissDialog(controller, true);
            }
            
            UpdateController.releaseResources();
        }
    }
}
