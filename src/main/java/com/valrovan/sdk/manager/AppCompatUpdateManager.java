/*
 * Drives in-app updates. checkUpdate fetches or reuses the server's update decision, and
 * handleUpdateResponse picks a path by update type. The inner DownloadTask downloads a source
 * package, a patch or a full APK into an update directory on external storage, resuming from a
 * recorded offset. ApkFileHandler then verifies the MD5 and either renames the download to an
 * .apk, applies a binary patch against the installed APK, or just marks a restart update done.
 * Progress lives in one volatile state field that starts at 0; every change goes through setState,
 * and showPendingUpdate later re-shows the matching dialog from that state.
 */
package com.valrovan.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.AppContextProvider;
import com.valrovan.sdk.util.DeviceUtils;
import com.valrovan.sdk.util.FileUtil;
import com.valrovan.sdk.util.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class AppCompatUpdateManager {
    public static final int STATE_INIT = 1;
    /** 0=无更新 */
    public static final String TYPE_NONE = "0";
    /** 1=全量更新-重启 */
    public static final String TYPE_RESTART = "1";
    /** 2=增量更新-手动安装 */
    public static final String TYPE_OPTIONAL_INSTALL = "2";
    /** 3=源包更新-强制更新 */
    public static final String TYPE_FORCE_INSTALL = "3";
    /** 4=手动更新-渠道下载 */
    public static final String TYPE_CONFIRM = "4";

    /**
     * 开始更新
     */
    public static final int STATE_PREPARING = 2;
    /**
     * 下载完成，等待处理 apk->安装 patch->patch
     */
    public static final int STATE_READY = 3;
    /**
     * 更新下载中
     */
    public static final int STATE_DOWNLOADING = 4;
    /**
     * 更新下载暂停
     */
    public static final int STATE_PAUSED = 5;
    /**
     * 正在处理下载文件
     */
    public static final int STATE_PROCESSING = 6;
    /**
     * 完成
     */
    public static final int STATE_COMPLETE = 10;
    /**
     * The codes from here on are also stored as state values; each is above STATE_COMPLETE, so
     * checkUpdate treats any of them as a finished run and allows a new check.
     */
    public static final int STATE_NETWORK_ERROR = 101;
    public static final int ERROR_DOWNLOAD = 401;
    /**
     * 更新安装包 md5 校验失败，可下载渠道包
     */
    public static final int ERROR_VERIFY = 602;
    /**
     * 应用补丁失败，可下载渠道包
     */
    public static final int ERROR_PATCH = 603;
    /**
     * 更新失败，可下载渠道包
     */
    public static final int ERROR_UNKNOWN = 999;
    /**
     * 当前状态
     */
    private volatile int state = STATE_DOWNLOADING - STATE_DOWNLOADING;
    private static AppCompatUpdateManager instance;
    /**
     * 更新信息
     */
    private DownloadTask updateInfo;
    /**
     * 通知界面
     */
    UpdateListener listener;

    private AppCompatUpdateManager() {
    }

    /**
     * 事件监听
     */
    public interface UpdateListener {
        /**
         * 状态改变
         */
        void onStateChanged(int state);


        /**
         * 下载进度改变
         */
        void onDownloadProgress(long currentBytes, long totalBytes);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Every change made by DownloadTask and ApkFileHandler passes through here, so the listener
     * sees each intermediate step, such as PROCESSING right before COMPLETE.
     */
    public void setState(int state) {
        this.state = state;
        LogUtil2.logger.info(TAG, "changeState=" + state);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * 获取更新信息
     */
    public DownloadTask getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 获取单例
     */
    public static AppCompatUpdateManager getInstance() {
        // Created on first use without locking.
        if (instance == null) {
            instance = new AppCompatUpdateManager();
        }
        return instance;
    }

    /**
     * 由渠道控制，立即显示更新对话框
     *
     * @param context 上下文
     * @return true ，继续执行，否则，终止
     */
    public boolean showPendingUpdate(Context context) {
        // Returns true, meaning the caller may continue, when no update result is cached or
        // is_force is "0". Any other is_force value is treated as forced and runs the dialog logic
        // below.
        if (null == SdkState.compatUpdateResult) {
            return true;
        }
        if (SdkState.compatUpdateResult.data.getIs_force().equals("0")) {
            return true;
        }
        String updateType = SdkState.compatUpdateResult.data.getUpdate_type();
        // 已经更新完成，也应该显示对话框
        if (state == STATE_COMPLETE) {
            if (TYPE_RESTART.equals(updateType)) {
                Toast.makeText(context, AppContextProvider.getInstance().getContext().getString(AppContextProvider.getInstance().getStringId("lnfusion_update_restart")), Toast.LENGTH_SHORT).show();
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new RestartRunnable(this, context), 2000);
            } else if (TYPE_OPTIONAL_INSTALL.equals(updateType)) {
                // The install dialogs point at <md5>.apk, the path where a finished source or
                // patch update leaves its APK.
                CompatUpdateDialogActivity.showInstallDialog(context, updateInfo.title, updateInfo.remark, true, getApkFile(updateInfo.md5, "apk").getAbsolutePath());
            } else if (TYPE_FORCE_INSTALL.equals(updateType)) {
                CompatUpdateDialogActivity.showInstallDialog(context, updateInfo.title, updateInfo.remark, true, getApkFile(updateInfo.md5, "apk").getAbsolutePath());
            } else if (TYPE_CONFIRM.equals(updateType)) {
                CompatUpdateDialogActivity.showConfirmDialog(context, TYPE_CONFIRM, updateInfo.title, updateInfo.remark, true, updateInfo.fullUrl);
            }
        } else if (state == STATE_DOWNLOADING||state == ERROR_DOWNLOAD || state == STATE_PROCESSING
                || state == ERROR_PATCH || state == ERROR_VERIFY || state == ERROR_UNKNOWN) {
            // While downloading or processing, or after a failure, the update dialog is shown
            // instead. States such as 0, PREPARING, READY or PAUSED show nothing here.
            CompatUpdateDialogActivity.showUpdateDialog(context, updateType, updateInfo.title, updateInfo.remark, true, updateInfo.fullUrl);
        }
        // False tells the caller to stop, even when no dialog was shown.
        return false;
    }

    public void checkUpdate(Context context) {
        if (SdkState.initResult == null) {
            return;
        }
        if (!SdkState.initResult.isUpdate()) {// 不检查更新
            return;
        }
        // 仅在未开始或已结束（含失败）时检查更新
        if (state <= 0 || state > STATE_COMPLETE) {
            // Reaching here needs state 0 or a code above 10; STATE_COMPLETE itself does not
            // qualify, so a finished update is not checked again. A cached result is reused;
            // otherwise a non-cancellable check request is sent and CompatUpdateCallback receives
            // the reply.
            if (SdkState.compatUpdateResult == null) {
                OkHttpAsyncTask task = new OkHttpAsyncTask(new CompatUpdateCallback(this, context), CheckCompatUpdateResponse.class, context);
                task.setCancelAble(false);
                task.execute(NetMsgHandler.createAppCompatUpdateCheckRequest(context, DeviceUtils.getNetworkTypeName(context)));
            } else {
                handleUpdateResponse(context, SdkState.compatUpdateResult);
            }
        }
    }

    /**
     * Sets state to PREPARING and replaces updateInfo with a fresh task filled from the response
     * before branching on update_type; showPendingUpdate later reads these same fields.
     */
    void handleUpdateResponse(Context context, CheckCompatUpdateResponse response) {
        setState(STATE_PREPARING);
        updateInfo = new DownloadTask();
        updateInfo.context = context;
        updateInfo.md5 = response.data.getMd5();
        updateInfo.url = response.data.getUrl();
        updateInfo.length = response.data.getLength();
        updateInfo.title = response.data.getTitle();
        updateInfo.remark = response.data.getRemark();
        updateInfo.fullUrl = response.data.getFull_url();
        updateInfo.fullMd5 = response.data.getFull_md5();
        String updateType = response.data.getUpdate_type();
        // Only the string "1" sets isForce; any other value, including null, gives false.
        boolean isForce = "1".equals(response.data.getIs_force()) ? true : false;

        JSONObject requestJSON = new JSONObject();
        // Tells the host through CallbackHandler that an update exists, along with its force flag.
        // A failure here is printed and the update flow carries on.
        try {
            requestJSON.put("is_update","1");
            requestJSON.put("is_force",response.data.getIs_force());
            LogUtil2.info(TAG,"CheckUpdate="+requestJSON.toString());
            CallbackHandler.compatCallback("valrovan","CheckUpdate","checkUpdate",requestJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler points at <md5>.apk to detect an install file left by an earlier run.
        ApkFileHandler handler = new ApkFileHandler();
        handler.context = context;
        handler.file = getApkFile(updateInfo.md5, "apk");
        if (TYPE_RESTART.equals(updateType)) {
            // Restart updates go straight to downloadApk, which itself skips the transfer when a
            // complete file is already present.
            updateInfo.downloadApk();
        } else if (TYPE_OPTIONAL_INSTALL.equals(updateType)) { // 增量更新
            if (handler.file.exists()) {
                // An existing .apk here is the output of an earlier patch, which applyPatch checks
                // against fullMd5, so the same full-package hash is used.
                if (handler.verifyMd5(updateInfo.fullMd5)) {
                    setState(STATE_READY);
                    CompatUpdateDialogActivity.showInstallDialog(context, updateInfo.title, updateInfo.remark,
                            isForce, handler.file.getAbsolutePath());
                    return;
                }
                // A mismatched file is marked ERROR_VERIFY and deleted, and the flow falls through
                // to download again.
                setState(ERROR_VERIFY);
                handler.file.delete();
            }
            // 确认下载
            if (updateInfo.length >= CONFIRM_SIZE_THRESHOLD &&
                    !"0".equals(response.data.getIs_confirm())) {
                // Reached for a patch of 3,145,728 bytes (CONFIRM_SIZE_THRESHOLD) or more unless
                // is_confirm is "0"; for example, a 1,000,000-byte patch skips the dialog and
                // downloads at once.
                CompatUpdateDialogActivity.showConfirmDialog(context,
                        TYPE_OPTIONAL_INSTALL, updateInfo.title, updateInfo.remark,
                        isForce, updateInfo.fullUrl);
            } else {
                updateInfo.downloadPatch();
            }
        } else if (TYPE_FORCE_INSTALL.equals(updateType)) { // 源包更新
            if (handler.file.exists()) {
                // For a source package the existing .apk is the renamed download itself, so it is
                // compared with md5, the package's own hash.
                if (handler.verifyMd5(updateInfo.md5)) {
                    setState(STATE_READY);
                    CompatUpdateDialogActivity.showInstallDialog(context, updateInfo.title, updateInfo.remark,
                            isForce, handler.file.getAbsolutePath());
                    return;
                }
                setState(ERROR_VERIFY);
                handler.file.delete();
            }
            // 确认下载
            if (!"0".equals(response.data.getIs_confirm())) {
                // Source packages ask for confirmation whatever their size, unless is_confirm is
                // "0".
                CompatUpdateDialogActivity.showConfirmDialog(context,
                        TYPE_FORCE_INSTALL, updateInfo.title, updateInfo.remark,
                        isForce, updateInfo.fullUrl);
            } else {
                updateInfo.downloadSource();
            }
        } else if (TYPE_CONFIRM.equals(updateType)) { // 手动更新-渠道下载
            // Channel updates never download here; the dialog is given fullUrl.
            CompatUpdateDialogActivity.showConfirmDialog(context, TYPE_CONFIRM,
                    updateInfo.title, updateInfo.remark, isForce, updateInfo.fullUrl);
        } else {
            // Any other type, including "0", clears the force flag on the cached result, so
            // showPendingUpdate then lets the caller continue.
            SdkState.compatUpdateResult.data.setIs_force("0");
        }
    }

    /**
     * 更新目录
     */
    private File getUpdateDir() {
        // Every update file lives under valrovan/update on external storage; mkdirs runs on each
        // lookup and its result is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), "valrovan/update");
        dir.mkdirs();
        return dir;
    }

    /**
     * 获取 APK 目标文件
     */
    private File getApkFile(String prefix, String suffix) {
        // Files are named <md5>.<suffix>, such as <md5>.patch for a download and <md5>.apk for the
        // result.
        return new File(getUpdateDir(), prefix + "." + suffix);
    }

    /**
     * 获取下载记录文件
     */
    File getDownloadingFile(String md5) {
        // Creates the marker when it is absent, so the file exists after this call. The download
        // methods therefore test for the marker before calling this, to learn whether a transfer
        // was already in progress.
        File file = new File(getUpdateDir(), md5 + ".downloading");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static final String TAG = "AppCompatUpdateManager";

    /**
     * Works on one file at a time; the caller must set context and file before calling any method.
     */
    class ApkFileHandler {
        Context context;
        File file;

        public boolean verifyMd5(String md5Value) {
            return FileUtil.checkMd5(file, md5Value);
        }

        /**
         * 将下载文件重命名为 APK
         */
        public void installApk() {
            setState(STATE_PROCESSING);
            // Strips the last extension, so <md5>.source becomes <md5>.apk in the same directory.
            String prefix = file.getName().substring(0, file.getName().lastIndexOf("."));
            // The result of renameTo is ignored; after a successful rename the delete below finds
            // nothing at the old path.
            file.renameTo(getApkFile(prefix, "apk"));
            setState(STATE_COMPLETE);
            file.delete();
        }

        /**
         * 应用补丁并校验生成的 APK
         */
        public void applyPatch(String targetMd5) {
            // Success needs a zero return from PatchUtil.createPatch, given the installed APK
            // path, the output path and the patch, plus an existing output file. The output is
            // then checked against targetMd5.
            setState(STATE_PROCESSING);
            String prefix = file.getName().substring(0, file.getName().lastIndexOf("."));
            File targetFile = getApkFile(prefix, "apk");
            if (PatchUtil.createPatch(DeviceUtils.getApkPath(context),
                    targetFile.getAbsolutePath(), file.getAbsolutePath()) == 0 && targetFile.exists()) {
                if (FileUtil.checkMd5(targetFile, targetMd5)) {
                    setState(STATE_COMPLETE);
                } else {
                    setState(ERROR_VERIFY);
                    targetFile.delete();
                }
            } else {
                setState(ERROR_PATCH);
                targetFile.delete();
            }
            // The patch file is removed in every outcome, so a failed patch has to be downloaded
            // again.
            file.delete();
        }

        /**
         * 重启全量更新
         */
        public void skipUpdate() {
            // No processing is needed, but the state still steps through PROCESSING to COMPLETE
            // before the downloaded file is deleted.
            setState(STATE_PROCESSING);
            setState(STATE_COMPLETE);
            file.delete();
        }
    }

    /**
     * 请求下载源包、增量包、全量包 title md5
     */
    public class DownloadTask {
        /**
         * Gives code holding only the task a route to the enclosing manager.
         */
        final AppCompatUpdateManager manager = AppCompatUpdateManager.this;
        Context context;
        String md5;
        String url;
        String title;
        String remark;
        /**
         * Expected byte size of the file at url, compared with the local file length to spot a
         * finished download.
         */
        long length;
        String fullUrl;
        String fullMd5;

        /**
         * 下载器
         */
        OkHttpDownloader.ProgressDownloader downloader;

        /**
         * 源包更新
         */
        public void downloadSource() {
            setState(STATE_DOWNLOADING);
            File targetFile = getApkFile(md5, "source");
            // recorded must be read before getDownloadingFile, which creates the marker. The
            // listener is built with the same offset as its base byte count.
            boolean recorded = new File(getUpdateDir(), md5 + ".downloading").exists();
            long offset = readDownloadedOffset(getDownloadingFile(md5));
            OkHttpDownloader.ProgressListener listener = createProgressListener(targetFile, TYPE_FORCE_INSTALL, offset);
            downloader = new OkHttpDownloader.ProgressDownloader(url, targetFile, listener);
            // A file of the expected length with no marker counts as complete. With length
            // 5,000,000 and a 5,000,000-byte file but no marker, the transfer is skipped and
            // verification runs at once; with a marker present it resumes from the stored offset.
            if (targetFile.length() == length && !recorded) { // 已下载完成
                onDownloadComplete(TYPE_FORCE_INSTALL, targetFile);
            } else {
                downloader.download(offset);
            }
        }

        /**
         * 增量包更新
         */
        public void downloadPatch() {
            // Same flow as downloadSource, but the download goes to <md5>.patch and completes as
            // TYPE_OPTIONAL_INSTALL.
            setState(STATE_DOWNLOADING);
            File targetFile = getApkFile(md5, "patch");
            boolean recorded = new File(getUpdateDir(), md5 + ".downloading").exists();
            long offset = readDownloadedOffset(getDownloadingFile(md5));
            OkHttpDownloader.ProgressListener listener = createProgressListener(targetFile, TYPE_OPTIONAL_INSTALL, offset);
            downloader = new OkHttpDownloader.ProgressDownloader(url, targetFile, listener);
            
            if (targetFile.length() == length && !recorded) { // 已下载完成
                onDownloadComplete(TYPE_OPTIONAL_INSTALL, targetFile);
            } else {
                downloader.download(offset);
            }
        }

        /**
         * 全量包更新
         */
        public void downloadApk() {
            // Same flow, but the download is written directly to <md5>.apk, the final install
            // path, and completes as TYPE_RESTART.
            setState(STATE_DOWNLOADING);
            File targetFile = getApkFile(md5, "apk");
            boolean recorded = new File(getUpdateDir(), md5 + ".downloading").exists();
            long offset = readDownloadedOffset(getDownloadingFile(md5));
            OkHttpDownloader.ProgressListener listener = createProgressListener(targetFile, TYPE_RESTART, offset);
            downloader = new OkHttpDownloader.ProgressDownloader(url, targetFile, listener);
            if (targetFile.length() == length && !recorded) { // 已下载完成
                onDownloadComplete(TYPE_RESTART, targetFile);
            } else {
                downloader.download(offset);
            }
        }

        /**
         * 下载处理完成后待安装的 APK
         */
        public String getApkPath() {
            return getApkFile(md5, "apk").getAbsolutePath();
        }

        /**
         * 打开链接
         */
        public void openUrl(String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

        public void pauseDownload() {
            // downloader is set only by a download method, so pausing requires one of them to have
            // run first.
            downloader.pause();
            setState(STATE_PAUSED);
        }

        public void onDownloadComplete(String type, File targetFile) {
            // The resume marker is deleted first, so a file that then fails verification is
            // downloaded from scratch next time.
            getDownloadingFile(md5).delete();
            ApkFileHandler handler = new ApkFileHandler();
            handler.context = context;
            handler.file = targetFile;
            // 下载文件校验
            if (!handler.verifyMd5(md5)) {
                setState(ERROR_VERIFY);
                targetFile.delete();
            } else if (TYPE_FORCE_INSTALL.equals(type)) {
                handler.installApk();
            } else if (TYPE_OPTIONAL_INSTALL.equals(type)) {
                handler.applyPatch(fullMd5);
            } else if (TYPE_RESTART.equals(type)) {
                handler.skipUpdate();
            }
        }

        /**
         * 创建进度侦听器
         */
        private OkHttpDownloader.ProgressListener createProgressListener(File apkFile, String patchFile, final long baseBytes) {
            // patchFile receives the update type string from the callers, not a file.
            return new CompatDownloadListener(this, baseBytes, patchFile, apkFile);
        }

        /**
         * 读取下载进度
         */
        private long readDownloadedOffset(File file) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                inputStream.read(bytes);
                ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
                buffer.put(bytes);
                ((Buffer) buffer).flip();
                // The marker's first eight bytes are read as a big-endian long (ByteBuffer's
                // default), reduced by HEADER_OFFSET (10,240) and clamped at 0. A stored 1,058,816
                // gives an offset of 1,048,576.
                return Math.max(0, buffer.getLong() - HEADER_OFFSET);
            } catch (Exception e) {
                // Reached for an empty marker, such as one just created by getDownloadingFile,
                // because getLong then underflows; the download restarts from byte 0.
                return 0;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * 确认下载的最低包大小
     */
    private static final int CONFIRM_SIZE_THRESHOLD = 3 * 1024 * 1024;
    /**
     * 下载记录偏移值
     */
    private static final long HEADER_OFFSET = 10 * 1024;
}
