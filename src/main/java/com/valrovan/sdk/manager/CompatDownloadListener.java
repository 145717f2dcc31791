/*
 * Receives progress callbacks from an OkHttpDownloader transfer for an
 * AppCompatUpdateManager.DownloadTask. It turns each count into an absolute byte position by
 * adding baseOffset. onPreExecute must run first to open the record file named by the task's md5.
 * Each in-progress update then forwards the position to the manager's listener and overwrites the
 * first eight bytes of that file with it. Completion or error closes the record file, then either
 * hands off to the task or sets the manager's error state.
 */
package com.valrovan.sdk.manager;

import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.util.log.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class CompatDownloadListener implements OkHttpDownloader.ProgressListener {
    final long baseOffset;
    private RandomAccessFile accessFile;
    final String fileName;
    final AppCompatUpdateManager.DownloadTask owner;
    final File file;

    CompatDownloadListener(AppCompatUpdateManager.DownloadTask owner, long baseOffset, String fileName, File file) {
        this.owner = owner;
        this.baseOffset = baseOffset;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void update(long bytesRead, boolean done) {
        // Downloader counts are relative to this request, so the offset already on disk is added:
        // baseOffset 4096 and bytesRead 1024 report 5120.
        bytesRead += this.baseOffset;
        if (done) {
            closeFile();
            owner.onDownloadComplete(this.fileName, this.file);
        } else {
            if (owner.manager.listener != null) {
                owner.manager.listener.onDownloadProgress(bytesRead, owner.length);
            }
            writeProgress(bytesRead);
        }
        DebugLog.logInfo("AppCompatUpdateManager", "downloading: " + bytesRead);
    }

    @Override
    public void onError(String errorMsg) {
        owner.manager.setState(AppCompatUpdateManager.ERROR_DOWNLOAD);
        closeFile();
    }

    @Override
    public void onPreExecute(long offset) {
        try {
            if (accessFile == null) {
                // Opened only once; "rwd" mode makes each content write reach storage
                // synchronously.
                accessFile = new RandomAccessFile(owner.manager.getDownloadingFile(owner.md5), "rwd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeProgress(long progress) {
        // 记录文件打开失败时不记录进度，下载照常进行
        if (this.accessFile == null) {
            return;
        }
        try {
            this.accessFile.seek(0);
            this.accessFile.writeLong(progress);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeFile() {
        try {
            if (accessFile != null) {
                accessFile.close();
            }
        } catch (Exception e) {
        }
    }
}
