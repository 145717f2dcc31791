/*
 * Shows one of three dialogs for the compat update flow, chosen by the mode extra. Install offers
 * to install an APK that is already downloaded. Confirm either opens the channel package URL or
 * starts a download. Update shows progress driven by AppCompatUpdateManager state. Once
 * showProgress registers this activity as the manager's listener, each state callback is
 * re-rendered on the UI thread through render, and a completed download leads to install or
 * restart. The force flag, read before any button is set up, hides cancel and keeps back and
 * outside taps from closing the dialog.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valrovan.sdk.manager.AppCompatUpdateManager;
import com.valrovan.sdk.util.DeviceUtils;

/**
 * 兼容更新（AppCompatUpdateManager）的三种对话框：
 * 安装（已下载好的安装包）、确认下载（或打开渠道包地址）、下载进度（暂停、继续、出错时可下载渠道包）。
 * 强制更新时不能关闭。下载器线程上的回调转到界面线程。
 */
public class CompatUpdateDialogActivity extends FusionDialogActivity implements AppCompatUpdateManager.UpdateListener {

    /**
     * Mode values travel in EXTRA_MODE. If the extra is missing, onCreate falls back to
     * MODE_UPDATE, the progress view.
     */
    private static final int MODE_INSTALL = 1;
    private static final int MODE_CONFIRM = 2;
    private static final int MODE_UPDATE = 3;

    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_REMARK = "extra_remark";
    private static final String EXTRA_FORCE = "extra_force";
    private static final String EXTRA_PATH = "extra_path";

    /**
     * Compared against TYPE_CONFIRM, TYPE_RESTART and TYPE_OPTIONAL_INSTALL. It picks the confirm
     * button's label and action, which download method runs, and what happens when the download
     * completes.
     */
    String mType;
    /**
     * 渠道包地址
     */
    String mFullUrl;
    /**
     * True only after showProgress has made this activity the manager's listener. onDestroy clears
     * the listener only in that case, so an install or confirm dialog never clears a listener it
     * did not set.
     */
    boolean mListening;

    /**
     * The same EXTRA_PATH slot carries the APK path in install mode and the channel package URL in
     * the other two modes.
     */
    public static void showInstallDialog(Context context, String title, String remark, boolean force, String apkPath) {
        show(context, MODE_INSTALL, null, title, remark, force, apkPath);
    }

    public static void showConfirmDialog(Context context, String type, String title, String remark, boolean force, String fullUrl) {
        show(context, MODE_CONFIRM, type, title, remark, force, fullUrl);
    }

    public static void showUpdateDialog(Context context, String type, String title, String remark, boolean force, String fullUrl) {
        show(context, MODE_UPDATE, type, title, remark, force, fullUrl);
    }

    private static void show(Context context, int mode, String type, String title, String remark, boolean force, String path) {
        Intent intent = new Intent(context, CompatUpdateDialogActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REMARK, remark);
        intent.putExtra(EXTRA_FORCE, force);
        intent.putExtra(EXTRA_PATH, path);
        start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // mForce must be set before the first cancelButton call, because cancelButton and
        // onBackPressed read it.
        mForce = intent.getBooleanExtra(EXTRA_FORCE, false);
        mType = intent.getStringExtra(EXTRA_TYPE);
        mTitleTxt.setText(intent.getStringExtra(EXTRA_TITLE));
        mMessageTxt.setText(intent.getStringExtra(EXTRA_REMARK));
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_UPDATE);
        if (mode == MODE_INSTALL) {
            showInstall(intent.getStringExtra(EXTRA_PATH));
            return;
        }
        mFullUrl = intent.getStringExtra(EXTRA_PATH);
        if (mode == MODE_CONFIRM) {
            // For TYPE_CONFIRM the button opens the channel URL. Every other type starts a
            // download.
            boolean channel = AppCompatUpdateManager.TYPE_CONFIRM.equals(mType);
            button(mOkBtn, string(channel ? "ln_fusion_update_open" : "ln_fusion_update_download"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppCompatUpdateManager.TYPE_CONFIRM.equals(mType)) {
                        openFullUrl();
                    } else {
                        download();
                    }
                }
            });
            cancelButton();
        } else {
            showProgress();
        }
    }

    /**
     * In forced mode the dialog stays open after install is tapped, so the player can tap install
     * again if the installer is dismissed.
     */
    void showInstall(final String apkPath) {
        mProgressBar.setVisibility(View.GONE);
        button(mOtherBtn, null, null);
        button(mOkBtn, string("ln_fusion_update_install"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.installApk(CompatUpdateDialogActivity.this, apkPath);
                if (!mForce) {
                    finish();
                }
            }
        });
        cancelButton();
    }

    /**
     * In forced mode the dialog stays open after the URL is opened.
     */
    void openFullUrl() {
        AppCompatUpdateManager.getInstance().getUpdateInfo().openUrl(mFullUrl);
        if (!mForce) {
            finish();
        }
    }

    /**
     * 按更新类型开始（或继续）下载
     */
    void download() {
        // showProgress runs before the download starts, so the listener is registered before the
        // manager can report its first state change or progress.
        AppCompatUpdateManager.DownloadTask task = AppCompatUpdateManager.getInstance().getUpdateInfo();
        showProgress();
        // TYPE_RESTART downloads the full APK, TYPE_OPTIONAL_INSTALL downloads the patch, and any
        // other type, null included, downloads the source.
        if (AppCompatUpdateManager.TYPE_RESTART.equals(mType)) {
            task.downloadApk();
        } else if (AppCompatUpdateManager.TYPE_OPTIONAL_INSTALL.equals(mType)) {
            task.downloadPatch();
        } else {
            task.downloadSource();
        }
    }

    void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        AppCompatUpdateManager.getInstance().setListener(this);
        mListening = true;
        // Renders the manager's current state at once, so a dialog opened while a download is
        // already running or paused shows the right button without waiting for a callback.
        render(AppCompatUpdateManager.getInstance().getState());
    }

    /**
     * Each call hides the other button and clears its listener first, then sets the OK button for
     * the state and re-applies cancel. This means a button left over from a previous state never
     * lingers.
     */
    void render(int state) {
        final AppCompatUpdateManager manager = AppCompatUpdateManager.getInstance();
        button(mOtherBtn, null, null);
        if (state == AppCompatUpdateManager.STATE_DOWNLOADING) {
            button(mOkBtn, string("ln_fusion_update_pause"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.getUpdateInfo().pauseDownload();
                }
            });
        } else if (state == AppCompatUpdateManager.STATE_PAUSED) {
            button(mOkBtn, string("ln_fusion_update_resume"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download();
                }
            });
        } else if (state == AppCompatUpdateManager.ERROR_DOWNLOAD || state == AppCompatUpdateManager.ERROR_VERIFY
                || state == AppCompatUpdateManager.ERROR_PATCH || state == AppCompatUpdateManager.ERROR_UNKNOWN) {
            mMessageTxt.setText(string("ln_fusion_update_error"));
            button(mOkBtn, string("ln_fusion_update_retry"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download();
                }
            });
            // The channel package button appears only when a non-empty full URL was passed in.
            if (!TextUtils.isEmpty(mFullUrl)) {
                button(mOtherBtn, string("ln_fusion_update_full"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFullUrl();
                    }
                });
            }
        } else if (state == AppCompatUpdateManager.STATE_COMPLETE) {
            // For a restart-type update, completion hands over to showPendingUpdate and closes the
            // dialog. Every other type switches to the install view with the manager's APK path.
            if (AppCompatUpdateManager.TYPE_RESTART.equals(mType)) {
                // 全量更新完成：重启
                manager.showPendingUpdate(getApplicationContext());
                finish();
            } else {
                showInstall(manager.getUpdateInfo().getApkPath());
            }
        } else {
            // Any other state, such as one before a download has started, hides OK and leaves only
            // cancel, which is itself hidden when forced.
            button(mOkBtn, null, null);
        }
        cancelButton();
    }

    @Override
    public void onStateChanged(final int state) {
        // Manager callbacks may arrive on the downloader's thread, and views may only change on
        // the UI thread, so the state is re-posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                render(state);
            }
        });
    }

    @Override
    public void onDownloadProgress(final long currentBytes, final long totalBytes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An unknown or zero total is skipped so that nothing is divided by zero.
                // Multiplying before dividing keeps the percentage exact in long arithmetic:
                // 30,000,000 of 120,000,000 bytes gives 3,000,000,000 / 120,000,000 = 25.
                if (totalBytes > 0) {
                    mProgressBar.setProgress((int) (currentBytes * 100 / totalBytes));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mListening) {
            AppCompatUpdateManager.getInstance().setListener(null);
        }
        super.onDestroy();
    }
}
