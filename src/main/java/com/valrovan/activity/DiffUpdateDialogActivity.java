/*
 * Runs a patch update through UpdateManager from a single OK button whose meaning follows local
 * state. The first tap starts the download, later taps pause or resume it, and once the merged APK
 * exists the button installs it. Download failures pause the transfer and offer retry. Success
 * hides the button while the patch merges, and the merge result installs the APK automatically.
 * The forced flag keeps the dialog from being dismissed.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valrovan.sdk.manager.UpdateManager;
import com.valrovan.sdk.util.DeviceUtils;

/**
 * 补丁更新（UpdateManager）：下载补丁（可暂停、继续），合并后安装；强制更新时不能关闭
 */
public class DiffUpdateDialogActivity extends FusionDialogActivity implements UpdateManager.UpdateListener {

    private static final String EXTRA_MD5_NEW = "extra_md5_new";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_REMARK = "extra_remark";
    private static final String EXTRA_FORCE = "extra_force";

    /**
     * 正在下载补丁
     */
    boolean mDownloading;
    /**
     * Null until onMergeSuccess. Once set, every OK tap installs this APK instead of downloading.
     */
    String mApkPath;

    public static void showDiffUpdateDialog(Context context, String md5New, String url, String remark, boolean force) {
        Intent intent = new Intent(context, DiffUpdateDialogActivity.class);
        intent.putExtra(EXTRA_MD5_NEW, md5New);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_REMARK, remark);
        intent.putExtra(EXTRA_FORCE, force);
        start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mForce = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        mTitleTxt.setText(string("ln_fusion_update_title"));
        mMessageTxt.setText(getIntent().getStringExtra(EXTRA_REMARK));
        button(mOkBtn, string("ln_fusion_update_now"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        cancelButton();
    }

    /**
     * Checked in priority order: a merged APK installs, a running download pauses, and anything
     * else starts or resumes the download with the URL and expected MD5 from the intent.
     */
    void onOkClick() {
        UpdateManager manager = UpdateManager.getInstance();
        if (mApkPath != null) {
            DeviceUtils.installApk(this, mApkPath);
        } else if (mDownloading) {
            mDownloading = false;
            manager.pauseDownload();
            mOkBtn.setText(string("ln_fusion_update_resume"));
        } else {
            mDownloading = true;
            mProgressBar.setVisibility(View.VISIBLE);
            // This activity is both the context and the listener, so progress, failure, download
            // and merge callbacks all return here.
            manager.startDownload(this, getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_MD5_NEW), this);
            mOkBtn.setText(string("ln_fusion_update_pause"));
        }
    }

    @Override
    public void onProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onFailure(String ex) {
        Toast.makeText(this, ex, Toast.LENGTH_SHORT).show();
        // Pauses only if both this screen and the manager still consider the download active.
        // Keeping the partial data lets a retry tap resume the download.
        if (mDownloading && UpdateManager.getInstance().isDownloading()) {
            // 下载出错：保留已下载部分，重试时续传
            UpdateManager.getInstance().pauseDownload();
        }
        mDownloading = false;
        mOkBtn.setVisibility(View.VISIBLE);
        mOkBtn.setText(string("ln_fusion_update_retry"));
    }

    @Override
    public void onDownloadSuccess() {
        mDownloading = false;
        // OK is hidden while merging, so no tap can restart the download before onMergeSuccess
        // brings it back as install.
        mOkBtn.setVisibility(View.GONE);
        mMessageTxt.setText(string("ln_fusion_update_merging"));
    }

    @Override
    public void onMergeSuccess(String newApkPath) {
        mApkPath = newApkPath;
        mOkBtn.setVisibility(View.VISIBLE);
        mOkBtn.setText(string("ln_fusion_update_install"));
        // Installs as soon as the merge finishes. The OK button stays visible as install in case
        // the installer is dismissed.
        DeviceUtils.installApk(this, newApkPath);
    }
}
