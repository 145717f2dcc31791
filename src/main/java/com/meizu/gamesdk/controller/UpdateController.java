/*
 * Drives an in-game update across dialogs and threads. show offers the version. UpdateNowListener
 * then either reuses a package that an earlier run kept (savedPath) or starts a DownloadTask
 * thread under a progress dialog. Downloader fetches the URL into files/update/<versionCode>.apk
 * on that thread, reports errors to the main thread through ErrorReporter, and posts a CopyTask
 * that copies the file into the download directory. CopyTask then calls verify, whose dialog
 * installs the package or saves its path and version for a later run. The static current and
 * appContext fields belong to the most recently built controller.
 */
package com.meizu.gamesdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.gamesdk.update.model.UpdateInfo;
import com.meizu.gamesdk.utils.TaskExecutor;
import com.valrovan.sdk.util.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Updates the game to the version an UpdateInfo describes: offers it (UpdateNowListener,
 * UpdateLaterListener, OfferCancelListener), downloads it with a progress dialog (DownloadTask,
 * Downloader, StopDownloadListener, ProgressCancelListener), copies the package into the download
 * dir, whose path logins send as "update_path" (CopyTask), and offers to install it
 * (InstallNowListener, InstallLaterListener, InstallCancelListener). Errors show in a dialog
 * (ErrorConfirmListener, ErrorReporter). A mandatory update ends the game when it ends without
 * installing.
 */
public final class UpdateController {
    private static final String PREFS = "mz_game_update";
    /** The copy of the last downloaded package; LoginController sends it as "update_path". */
    static String downloadPath;
    /**
     * Set by every constructor; isNetworkAvailable relies on it, so no network check can run
     * before a controller exists.
     */
    private static Context appContext;
    /**
     * The controller whose progress dialog releaseResources closes; each new controller replaces
     * it.
     */
    private static UpdateController current;

    Activity activity;
    String url;
    Downloader downloader;
    private final UpdateInfo info;
    /**
     * The one file that removeOldFile spares; any other path passed to it is deleted.
     */
    private String targetPath;
    private Dialog dialog;
    private ProgressDialog progress;

    public UpdateController(Activity activity, UpdateInfo info) {
        this.activity = activity;
        this.info = info;
        this.url = info.mDownloadUrl;
        appContext = activity.getApplicationContext();
        downloader = new Downloader(new ErrorReporter(this));
        current = this;
    }

    /** Offers the update; a mandatory one can be neither declined nor cancelled. */
    public void show() {
        // Html.fromHtml renders the description's markup, and a null description shows as empty
        // text. A mandatory offer is not cancelable, so only the positive button leaves it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.mVersionName)
                .setMessage(Html.fromHtml(info.mVersionDesc == null ? "" : info.mVersionDesc))
                .setCancelable(!info.mForce)
                .setPositiveButton("立即更新", new UpdateNowListener(this, savedPath()));
        if (!info.mForce) {
            builder.setNegativeButton("以后再说", new UpdateLaterListener(this))
                    .setOnCancelListener(new OfferCancelListener(this));
        }
        // Kept so that closeDialog can dismiss the offer before the install or error dialog
        // replaces it.
        dialog = builder.show();
    }

    /** The package kept for this version by saveVersion, if it is still there. */
    private String savedPath() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String path = prefs.getString("path", null);
        // A kept package counts only if it was saved for this exact version code and the file
        // still exists. For example, a package saved for version 12 while version 13 is offered
        // gives null, so a download follows.
        if (prefs.getInt("version", -1) != info.mVersionCode || path == null || !new File(path).isFile()) {
            return null;
        }
        return path;
    }

    /** Where the package of this version is downloaded to. */
    String createTargetPath() {
        // For example, version code 13 gives <filesDir>/update/13.apk.
        return new File(new File(activity.getFilesDir(), "update"), info.mVersionCode + ".apk").getAbsolutePath();
    }

    void setTargetPath(String path) {
        targetPath = path;
    }

    /** Offers to install the package at path when it holds anything; false when it does not. */
    boolean verify(String path) {
        // A missing file also has length 0, so a missing package and an empty one both give false.
        if (path == null || new File(path).length() == 0) {
            return false;
        }
        // The previous dialog is closed first, so only one dialog is held in the field.
        closeDialog();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("新版本已下载")
                .setPositiveButton("立即安装", new InstallNowListener(this, savedPath()))
                .setNegativeButton("稍后安装", new InstallLaterListener(this))
                .setOnCancelListener(new InstallCancelListener(this))
                .show();
        return true;
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call has nothing to dismiss.
        dialog = null;
    }

    /** Closes the open dialogs; when force, a mandatory update that ends here ends the game. */
    static void dismissDialog(UpdateController controller, boolean force) {
        controller.closeDialog();
        showProgress(controller, false);
        // The game ends only when both the argument and the update's own flag are set. For
        // example, "later" on a mandatory offer passes false and the game goes on, while
        // confirming an error on a mandatory update passes true and finishes the activity.
        if (force && controller.info.mForce && controller.activity != null) {
            controller.activity.finish();
        }
    }

    static String getDownloadDir(UpdateController controller) {
        // The app's external dir can be null when external storage is unavailable, so the internal
        // files dir is used in its place.
        File dir = controller.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(controller.activity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        // Ends with a separator because CopyTask appends the file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    static boolean copyFile(Context context, String src, String dst) {
        try {
            InputStream in = new FileInputStream(src);
            try {
                // copy closes the output stream and this finally closes the input, so both close
                // even when a write fails.
                copy(in, new FileOutputStream(dst, false));
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            Log.w("UpdateController", e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; the loop stops at any count that is not positive.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /** Ends the current run: its progress dialog closes and it is no longer held. */
    static void releaseResources() {
        if (current != null) {
            showProgress(current, false);
            current = null;
        }
    }

    static boolean isNetworkAvailable() {
        // Uses appContext from the latest controller; getActiveNetworkInfo is null when there is
        // no active network.
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Shows or closes the download progress; cancelling it stops waiting for the download. */
    static void showProgress(UpdateController controller, boolean show) {
        // Only one progress dialog exists at a time: show=true while one is open does nothing, and
        // show=false without one does nothing.
        if (show && controller.progress == null) {
            controller.progress = new ProgressDialog(controller.activity);
            controller.progress.setMessage("正在下载新版本…");
            // A mandatory update's progress cannot be dismissed with back, but its Cancel button
            // still closes it through dismissDialog(false).
            controller.progress.setCancelable(!controller.info.mForce);
            controller.progress.setButton(Dialog.BUTTON_NEGATIVE, "取消", new StopDownloadListener(controller));
            controller.progress.setOnCancelListener(new ProgressCancelListener(controller));
            controller.progress.show();
        } else if (!show && controller.progress != null) {
            controller.progress.dismiss();
            controller.progress = null;
        }
    }

    static void installApk(final UpdateController controller, String path) {
        try {
            DeviceUtils.installApk(controller.activity, path);
        } catch (Exception e) {
            Log.w("UpdateController", e);
            // installApk can run on a worker thread (InstallNowListener), so the error dialog is
            // moved to the main thread.
            TaskExecutor.runOnMainThread(new ErrorReporter.MessageTask(controller.downloader.reporter, "安装失败"));
        }
    }

    static void removeOldFile(UpdateController controller, String path) {
        // The current target file is never deleted here, and a null path deletes nothing.
        if (path != null && !path.equals(controller.targetPath)) {
            new File(path).delete();
        }
    }

    /** Goes on with a package kept from before, else downloads it. */
    static void startUpdate(UpdateController controller, String path) {
        // A kept package goes straight to CopyTask on AsyncTask's executor. Otherwise the progress
        // shows first and the download runs on a new thread.
        if (path != null) {
            new CopyTask(controller, path).execute();
        } else {
            showProgress(controller, true);
            new Thread(new DownloadTask(controller, controller.info.mForce)).start();
        }
    }

    /** Keeps the package at path as this version's, for a later run. */
    static void saveVersion(UpdateController controller, String path) {
        // Version and path are written together, so savedPath later sees them as a matching pair.
        controller.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("version", controller.info.mVersionCode).putString("path", path).apply();
    }

    static void showError(UpdateController controller, String message) {
        showProgress(controller, false);
        controller.closeDialog();
        // Not cancelable, so the player must press confirm, which closes through dismissDialog
        // with the mandatory flag.
        controller.dialog = new AlertDialog.Builder(controller.activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new ErrorConfirmListener(controller, controller.info.mForce))
                .show();
    }

    /** Downloads the package on the calling (worker) thread and hands it on to the copy step. */
    static final class Downloader {
        final ErrorReporter reporter;

        Downloader(ErrorReporter reporter) {
            this.reporter = reporter;
        }

        /** A download that is not mandatory is dropped when the player has left the game. */
        void download(Activity activity, String url, boolean force) {
            final UpdateController controller = reporter.controller;
            // A mandatory download continues even while the activity is finishing.
            if (!force && activity.isFinishing()) {
                return;
            }
            if (!isNetworkAvailable()) {
                reporter.noNetwork();
                return;
            }
            final File target = new File(controller.createTargetPath());
            // Passes when the directory already exists or can be created now.
            if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
                reporter.dirFailed();
                return;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                try {
                    // Any status other than 200 is reported together with its code, for example
                    // "下载失败：404".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        reporter.failed("下载失败：" + connection.getResponseCode());
                        return;
                    }
                    copy(connection.getInputStream(), new FileOutputStream(target, false));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.w("UpdateController", e);
                reporter.failed("下载失败");
                return;
            }
            // Only a complete download reaches this point. The target path is recorded before the
            // copy, so removeOldFile later spares this file.
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    controller.setTargetPath(target.getAbsolutePath());
                    new CopyTask(controller, target.getAbsolutePath()).execute();
                }
            });
        }
    }

    /** Shows the download's errors, from its worker thread, on the main thread. */
    static final class ErrorReporter {
        final UpdateController controller;

        ErrorReporter(UpdateController controller) {
            this.controller = controller;
        }

        /**
         * Each error is posted as a task, because the download calls these from its worker thread
         * and showError builds dialogs.
         */
        void dirFailed() {
            TaskExecutor.post(new DirFailedTask(this));
        }

        void failed(String message) {
            TaskExecutor.post(new MessageTask(this, message));
        }

        void noNetwork() {
            TaskExecutor.post(new NoNetworkTask(this));
        }

        /**
         * Posted to show the error when the download directory cannot be created.
         */
        static final class DirFailedTask implements Runnable {
            private UpdateController.ErrorReporter reporter;
    
            DirFailedTask(UpdateController.ErrorReporter reporter) {
                this.reporter = reporter;
            }

            @Override
            public final void run() {
                UpdateController.showError(reporter.controller, "下载路径创建失败");
            }
        }

        /**
         * Shows the message captured at construction through the reporter's controller.
         */
        static final class MessageTask implements Runnable {
            private UpdateController.ErrorReporter reporter;
            private String message;
    
            MessageTask(UpdateController.ErrorReporter reporter, String message) {
                this.reporter = reporter;
                this.message = message;
            }
    
            @Override
            public final void run() {
                UpdateController.showError(reporter.controller, message);
            }
        }

        /**
         * Posted to show the no-network error through the reporter's controller.
         */
        static final class NoNetworkTask implements Runnable {
            private UpdateController.ErrorReporter reporter;
    
            NoNetworkTask(UpdateController.ErrorReporter reporter) {
                this.reporter = reporter;
            }
    
            @Override
            public final void run() {
                UpdateController.showError(reporter.controller, "当前无可用网络");
            }
        }
    }

    /**
     * Dialog button that closes the update dialog, passing on the force flag given at creation.
     */
    static final class ErrorConfirmListener implements DialogInterface.OnClickListener {
        private UpdateController controller;
        private boolean force;
    
        ErrorConfirmListener(UpdateController controller, boolean force) {
            this.controller = controller;
            this.force = force;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            UpdateController.dismissDialog(controller, force);
        }
    }

    /**
     * Dialog button that closes the update dialog as not forced.
     */
    static final class UpdateLaterListener implements DialogInterface.OnClickListener {
        private UpdateController controller;
    
        UpdateLaterListener(UpdateController controller) {
            this.controller = controller;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            UpdateController.dismissDialog(controller, false);
        }
    }

    /**
     * Cancelling the dialog closes it as not forced.
     */
    static final class OfferCancelListener implements DialogInterface.OnCancelListener {
        private UpdateController controller;
    
        OfferCancelListener(UpdateController controller) {
            this.controller = controller;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            UpdateController.dismissDialog(controller, false);
        }
    }

    /**
     * Downloads controller.url into the controller's activity, passing the force flag on to the
     * downloader.
     */
    static final class DownloadTask implements Runnable {
        private UpdateController controller;
        private boolean force;
    
        DownloadTask(UpdateController controller, boolean force) {
            this.controller = controller;
            this.force = force;
        }
    
        @Override
        public final void run() {
            // Runs on the thread that startUpdate creates, so the network and file work stays off
            // the main thread.
            controller.downloader.download(controller.activity, controller.url, force);
        }
    }

    /**
     * Copies the file at path into the download directory and records the copy as the shared download
     * path.
     */
    static final class CopyTask extends AsyncTask<Void, Void, String> {
        private UpdateController controller;
        private String path;

        CopyTask(UpdateController controller, String path) {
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
                // copyFile answers false on any exception, which leaves result null, so
                // onPostExecute ends the update.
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
                // A null result, or an empty copy, makes verify fail. dismissDialog(true) then
                // ends the game for a mandatory update.
                if (!controller.verify(result)) {
                    UpdateController.dismissDialog(controller, true);
                }
            
                // Closes the progress of the latest controller and drops it. While the activity is
                // finishing, this step is skipped together with the dialogs.
                UpdateController.releaseResources();
            }
        }
    }

    static final class InstallNowListener implements DialogInterface.OnClickListener {
        final UpdateController controller;
        final String path;

        InstallNowListener(UpdateController controller, String path) {
            this.controller = controller;
            this.path = path;
        }

        /**
         * Both branches replace the target path and install from it. Only the networked branch first
         * removes the old file.
         */
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (!UpdateController.isNetworkAvailable()) {
                UpdateController.showProgress(controller, true);
                String path = controller.createTargetPath();
                controller.setTargetPath(path);
                UpdateController.installApk(controller, path);
            } else {
                // File removal and install run on a new thread, off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // Compares against the target path set before this click, such as the one
                        // Downloader recorded. A kept path equal to it survives, any other is
                        // deleted.
                        UpdateController.removeOldFile(controller, path);
                        String destPath = controller.createTargetPath();
                        controller.setTargetPath(destPath);
                        UpdateController.installApk(controller, destPath);
                    }
                }).start();            
            }
        }
    }

    static final class InstallLaterListener implements DialogInterface.OnClickListener {
        private UpdateController controller;
    
        InstallLaterListener(UpdateController controller) {
            this.controller = controller;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // The new target path is set first, then its version is saved, then the dialog closes as
            // forced.
            controller.setTargetPath(controller.createTargetPath());
            // Recomputes the same path, so the saved path equals the target just set, and the next
            // show finds it through savedPath while the file exists.
            UpdateController.saveVersion(controller, controller.createTargetPath());
            UpdateController.dismissDialog(controller, true);
        }
    }

    static final class InstallCancelListener implements DialogInterface.OnCancelListener {
        private UpdateController controller;
    
        InstallCancelListener(UpdateController controller) {
            this.controller = controller;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // Cancelling behaves like the button: set the target path, save the version, then close as
            // forced.
            controller.setTargetPath(controller.createTargetPath());
            // As in InstallLaterListener, the saved path equals the target just set, so a later
            // run can offer this package without downloading.
            UpdateController.saveVersion(controller, controller.createTargetPath());
            UpdateController.dismissDialog(controller, true);
        }
    }

    static final class UpdateNowListener implements DialogInterface.OnClickListener {
        private UpdateController controller;
        private String path;
    
        UpdateNowListener(UpdateController controller, String path) {
            this.controller = controller;
            this.path = path;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Starts the update only when a network is available. Otherwise progress is shown with
            // false.
            if (UpdateController.isNetworkAvailable()) {
                // The path is the one savedPath gave when the offer was shown; a null path leads
                // to a fresh download.
                UpdateController.startUpdate(controller, path);
            } else {
                UpdateController.showProgress(controller, false);
            }
        }
    }

    /**
     * Dialog button that closes the update dialog as not forced.
     */
    static final class StopDownloadListener implements DialogInterface.OnClickListener {
        private UpdateController controller;
    
        StopDownloadListener(UpdateController controller) {
            this.controller = controller;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Only closes the dialogs. The download thread keeps running, and its CopyTask still
            // shows the install dialog unless the activity is finishing.
            UpdateController.dismissDialog(controller, false);
        }
    }

    /**
     * Cancelling the dialog closes it as not forced, the same as the button.
     */
    static final class ProgressCancelListener implements DialogInterface.OnCancelListener {
        private UpdateController controller;
    
        ProgressCancelListener(UpdateController controller) {
            this.controller = controller;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            // Reached only for an update that is not mandatory, since only then is the progress
            // cancelable.
            UpdateController.dismissDialog(controller, false);
        }
    }
}
