/*
 * Feeds download progress from the downloader's thread into the UpdateManager's shared byte
 * counters, then onto the UI thread. When the download is done, it reports success and starts the
 * manager's PatchMergeTask with the patch path, the output APK path and the expected MD5.
 */
package com.valrovan.sdk.manager;

import android.app.Activity;

import com.valrovan.sdk.oknet.OkHttpDownloader;

/**
 * 补丁下载进度：下载完成后合并补丁。下载器线程上的回调都转到界面线程。
 */
class PatchDownloadListener implements OkHttpDownloader.ProgressListener {
    final UpdateManager manager;
    final UpdateManager.UpdateListener listener;
    final Activity activity;
    final String patchPath;
    final String apkNewPath;
    final String apkNewMd5;

    PatchDownloadListener(UpdateManager manager, UpdateManager.UpdateListener listener, Activity activity, String patchPath, String apkNewPath, String apkNewMd5) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
        this.patchPath = patchPath;
        this.apkNewPath = apkNewPath;
        this.apkNewMd5 = apkNewMd5;
    }

    /**
     * With resumeOffset 400 and contentLength 600, totalBytes becomes 1000.
     */
    @Override
    public void onPreExecute(long contentLength) {
        // 断点续传时 contentLength 只是剩余部分
        manager.totalBytes = manager.resumeOffset + contentLength;
    }

    @Override
    public void update(long bytesRead, final boolean done) {
        manager.downloadedBytes = manager.resumeOffset + bytesRead;
        // Computed in long before the cast: with 500 of 1000 bytes this gives 50, and a total of 0
        // gives 0 instead of dividing by zero.
        final int progress = manager.totalBytes > 0 ? (int) (manager.downloadedBytes * 100 / manager.totalBytes) : 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no listener the runnable returns early, so neither the progress report nor
                // the merge is started.
                if (listener == null) {
                    return;
                }
                listener.onProgress(progress);
                if (done) {
                    listener.onDownloadSuccess();
                    manager.new PatchMergeTask(activity, listener).execute(patchPath, apkNewPath, apkNewMd5);
                }
            }
        });
    }

    @Override
    public void onError(final String errorMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(errorMsg);
                }
            }
        });
    }
}
