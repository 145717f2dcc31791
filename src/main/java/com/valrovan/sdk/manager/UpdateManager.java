/*
 * Coordinates app updates for the SDK. checkUpdate reads the init result to see whether
 * full-package or patch updates are enabled. It answers from a cached response in SdkState when
 * one exists; otherwise it starts a check request whose callback reports a status and may open a
 * dialog. The patch path downloads a .patch file into external cache with resume support, and
 * PatchMergeTask applies it to the installed APK and checks the result's MD5. Status goes to one
 * UpdateStatusListener; download and merge events go to an UpdateListener.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.valrovan.activity.DiffUpdateDialogActivity;
import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.common.SdkConfig.LocalizedStrings;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.DeviceUtils;
import com.valrovan.sdk.util.FileUtil;

import java.io.File;

@Deprecated
public class UpdateManager {
    /**
     * Status codes passed to UpdateStatusListener.onStatus; server is_update values "1", "2" and
     * "0" map to OPTIONAL, FORCED and NONE.
     */
    public static final int STATUS_OPTIONAL = 2;
    public static final int STATUS_FORCED = 3;
    public static final int STATUS_NONE = 4;
    private static final String TAG = UpdateManager.class.getSimpleName();
    private static UpdateManager instance;
    /**
     * Set by either check callback's onStart and cleared on success; while true, checkUpdate sends
     * no new request, and the full and patch checks share it.
     */
    volatile boolean checking = false;
    /**
     * pauseDownload copies this into resumeOffset so the next startDownload resumes from it.
     */
    long downloadedBytes;
    long totalBytes;
    /**
     * Starting byte for the next download and 0 until a pause; pausing at 2048 bytes makes the
     * next startDownload request from 2048.
     */
    long resumeOffset = 0;
    private volatile UpdateStatusListener listener;
    private OkHttpDownloader.ProgressDownloader downloader;
    private boolean downloading = false;

    private UpdateManager() {

    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void setStatusListener(UpdateStatusListener listener) {
        this.listener = listener;
    }

    public void checkUpdate(Context context) {
        // Without an init result nothing is known, so the listener is told there is no update.
        if (SdkState.initResult == null) {
            notifyStatus(STATUS_NONE);
            return;
        }
        //后台未配置整包或者补丁包
        if ((!SdkState.initResult.isUpdate()) && (!SdkState.initResult.isDiffUpdate())) {
            notifyStatus(STATUS_NONE);
            return;
        }
        // When full-package updates are enabled and a cached result exists, the method returns
        // after reporting it, so the patch branch below is not reached.
        if (SdkState.initResult.isUpdate()) {

            if (SdkState.checkUpdateResult != null) {//整包更新
                String isUpdate = SdkState.checkUpdateResult.data.getIs_update();
                if ("0".equals(isUpdate)) {
                    notifyStatus(STATUS_NONE);
                } else if ("2".equals(isUpdate)) {
                    notifyStatus(STATUS_FORCED);
                } else if ("1".equals(isUpdate)) {
                    notifyStatus(STATUS_OPTIONAL);
                } else {
                    notifyStatus(STATUS_NONE);
                }
                return;
            }

            // Without a cached result, a request is sent unless one is already in flight; its
            // callback reports the status.
            if (!checking) {
                checkAppUpdate(context);
            }
        }

        if (SdkState.initResult.isDiffUpdate()) {
            if (SdkState.diffUpdateResult != null) {//补丁包更新
                String isDiffUpdate = SdkState.diffUpdateResult.data.getIs_update();
                if ("0".equals(isDiffUpdate)) {
                    notifyStatus(STATUS_NONE);
                } else if ("2".equals(isDiffUpdate)) {
                    notifyStatus(STATUS_FORCED);
                } else if ("1".equals(isDiffUpdate)) {
                    notifyStatus(STATUS_OPTIONAL);
                } else {
                    notifyStatus(STATUS_NONE);
                }
                return;
            }
            if (!checking) {
                checkDiffUpdate(context);
            }
        }
    }

    final void checkAppUpdate(Context context) {
        OkHttpAsyncTask<CheckUpdateResponse> task = new OkHttpAsyncTask<>(new UpdateCheckCallback(this, context), CheckUpdateResponse.class, context);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createAppUpdateCheckRequest(context, DeviceUtils.getNetworkTypeName(context)));
    }

    final void checkDiffUpdate(Context context) {
        OkHttpAsyncTask<CheckDiffUpdateResponse> diffUpdateTask = new OkHttpAsyncTask<>(new DiffUpdateCheckCallback(this, context), CheckDiffUpdateResponse.class, context);
        diffUpdateTask.setCancelAble(false);
        diffUpdateTask.execute(NetMsgHandler.createAppDiffUpdateCheckRequest(context));
    }

    public void notifyStatus(int status) {
        if (listener != null) {
            listener.onStatus(status);
        }
    }

    /**
     * A missing check result gives an empty title, message and URL instead of a null dereference.
     */
    public void showUpdateDialog(Context context, boolean isForceUpdate) {
        String title = (SdkState.checkUpdateResult == null) ? "" : SdkState.checkUpdateResult.data.getTitle();
        String message = (SdkState.checkUpdateResult == null) ? "" : SdkState.checkUpdateResult.data.getRemark();
        String url = (SdkState.checkUpdateResult == null) ? "" : SdkState.checkUpdateResult.data.getUrl();
        UpdateDialogActivity.showNoticeDialog(context, title, message, url, isForceUpdate);
    }

    public void showDiffUpdateDialog(Context context, boolean isForceUpdate) {
        String md5 = (SdkState.diffUpdateResult == null) ? "" : SdkState.diffUpdateResult.data.getMd5();
        String md5New = (SdkState.diffUpdateResult == null) ? "" : SdkState.diffUpdateResult.data.getMd5_new();
        String url = (SdkState.diffUpdateResult == null) ? "" : SdkState.diffUpdateResult.data.getUrl();
        String remark = (SdkState.diffUpdateResult == null) ? "" : SdkState.diffUpdateResult.data.getRemark();
        String filePath = DeviceUtils.getApkPath(context);
        File apkFile = new File(filePath);
        // The patch is offered only when the installed APK's MD5 matches the md5 from the diff
        // check response; otherwise a verify-failure toast is shown and no dialog opens.
        if (FileUtil.checkMd5(apkFile, md5)) {
            DiffUpdateDialogActivity.showDiffUpdateDialog(context, md5New, url, remark, isForceUpdate);
        } else {
            Toast.makeText(context, LocalizedStrings.updateVerifyFailMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void startDownload(Activity activity, String url, String apkNewMd5, UpdateListener listener) {
        // The patch and the merged APK are named after the package in external cache, so repeated
        // downloads use the same paths.
        String path = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".patch";
        String apkNewPath = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".apk";
        File file = new File(path);
        downloader = new OkHttpDownloader.ProgressDownloader(url, file, new PatchDownloadListener(this, listener, activity, path, apkNewPath, apkNewMd5));
        // Passing resumeOffset lets a download paused earlier continue from that byte instead of
        // restarting.
        downloader.download(resumeOffset);
        downloading = true;
    }

    public void pauseDownload() {
        // Requires a prior startDownload, since downloader is only created there.
        downloader.pause();
        resumeOffset = downloadedBytes;
        downloading = false;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public interface UpdateStatusListener {
        void onStatus(int status);
    }

    public interface UpdateListener {
        void onFailure(String ex);

        void onProgress(int progress);

        void onDownloadSuccess();

        void onMergeSuccess(String newApkPath);
    }

    /**
     * Expects execute(patchPath, newApkPath, newApkMd5): index 0 is the patch, index 1 the output
     * APK and index 2 its expected MD5.
     */
    public class PatchMergeTask extends BaseAsyncTask {
        private Context context;
        private UpdateListener listener;

        public PatchMergeTask(Context context, UpdateListener listener) {
            super(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context, LocalizedStrings.updatePatchingMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return mergePatch((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onMergeResult((String) result);
        }

        protected String mergePatch(String... params) {
            String retFilePath = null;
            super.doInBackground(params);
            // Builds the new APK at params[1] from the installed APK plus the patch at params[0];
            // a result code of 0 counts as success.
            int resultCode = PatchUtil.createPatch(DeviceUtils.getApkPath(context), params[1], params[0]);
            // The MD5 check always runs, even after a failed merge.
            boolean verifyResult = FileUtil.checkMd5(new File(params[1]), params[2]);
            // A path is returned only when a listener exists, the merge returned 0 and the MD5
            // matched; every other case returns null, which onMergeResult reports as failure.
            if (listener != null && resultCode == 0 && verifyResult) {
                retFilePath = params[1];
            } else {
                if (listener != null) {

                }
            }
            return retFilePath;
        }

        protected void onMergeResult(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (listener != null) {
                    listener.onMergeSuccess(result);
                }
            } else {
                if (listener != null) {
                    listener.onFailure(LocalizedStrings.updatePatchFailMsg);
                }
            }
        }
    }
}
