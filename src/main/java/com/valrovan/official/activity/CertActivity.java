/*
 * Collects a real name and an ID number for real-name certification, sends them through
 * CertifiPresenter, and reports the outcome through CertResult.certClose when the screen closes.
 * Callers open it with showCertUI, whose extras carry the message, the current and expiry times
 * and the force and show-time flags; as a single-top activity it re-reads them in onNewIntent. The
 * presenter calls back into certifiSucc, showError or quit through CertificationContract.View. The
 * back key, both buttons, quit and success all go through close, which picks the result from
 * mState and mIsForceCert.
 */
package com.valrovan.official.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.contract.impl.CertifiPresenter;
import com.valrovan.official.vo.CertResult;

public class CertActivity extends BaseActivity implements CertificationContract.View {


    private RelativeLayout mBackButton;

    private RelativeLayout mCloseBtn;

    private EditText mRealNameEdt;   // 真实姓名
    private EditText mIdNoEdt;    // 身份证号
    private Button mSubmitBtn;

    private TextView mShowTipTxt;   // 提示框

    /**
     * Intent extra keys shared by showCertUI, onCreate and onNewIntent.
     */
    private final static String EXTRA_MSG = "extra_msg";
    private final static String EXTRA_TIME = "extra_time";
    private final static String EXTRA_CURRENT_TIME = "extra_current_time";
    private final static String EXTRA_FORCE = "extra_force";
    private final static String EXTRA_SHOW_TIME = "extra_show_time";


    private String mShowMsg;
    private boolean mIsForceCert;
    private boolean mIsShowTime;
    private TextView mShowTimeTxt;
    /**
     * Treated as seconds by setupViews, which turns the difference between expiry and current time
     * into minutes and seconds; both default to 0.
     */
    private long mExpireTime;
    private long mCurrentTime;

    /**
     * Stays -1 until certifiSucc sets it to 0; close treats any other value as not certified.
     */
    private int mState = -1;
    /**
     * Filled by certifiSucc and passed on by close.
     */
    boolean mIsAllowOnline = false;
    String mCertMsg = "";

    CertifiPresenter mCertiPresenter;

    public static void showCertUI(final Context context, String msg, long ctime, long etime, boolean force, boolean showTime) {
        Intent intent = new Intent(context, CertActivity.class);
        intent.putExtra(EXTRA_TIME, etime);
        intent.putExtra(EXTRA_CURRENT_TIME, ctime);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_FORCE, force);
        intent.putExtra(EXTRA_SHOW_TIME, showTime);
        // Single-top: if this activity is already on top, the new extras arrive through
        // onNewIntent instead of starting a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CertActivity", "onCreate");

        mCertiPresenter = new CertifiPresenter(this, this);
        mShowMsg = getIntent().getStringExtra(EXTRA_MSG);
        mIsForceCert = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        mExpireTime = getIntent().getLongExtra(EXTRA_TIME, 0);
        mCurrentTime = getIntent().getLongExtra(EXTRA_CURRENT_TIME, 0);
        mIsShowTime = getIntent().getBooleanExtra(EXTRA_SHOW_TIME, false);

        setContentView(layout("ln_cert"));
        setupViews();
        setupListener();

        // Kept for close, which adds buttons and shows a confirmation only in forced mode; it
        // can't be cancelled, so the user must pick a button.
        mDialogBuilder = new AlertDialog.Builder(this);
        mDialogBuilder.setTitle(string("ln4_cert_title"));
        mDialogBuilder.setCancelable(false);

        Log.i("CertActivity", "onCreate mIsForceCert = " + mIsForceCert);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent calls below read the new extras.
        setIntent(intent);
        Log.i("CertActivity", "CertActivity onNewIntent");
        mShowMsg = getIntent().getStringExtra(EXTRA_MSG);
        mIsForceCert = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        mExpireTime = getIntent().getLongExtra(EXTRA_TIME, 0);
        mCurrentTime = getIntent().getLongExtra(EXTRA_CURRENT_TIME, 0);
        mIsShowTime = getIntent().getBooleanExtra(EXTRA_SHOW_TIME, false);
        Log.i("CertActivity", "CertActivity onNewIntent, mIsForceCert = " + mIsForceCert);

        // Refreshes text and visibility. The listeners set in onCreate stay on the same views, so
        // setupListener is not called again.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        Log.i("CertActivity", "onDestroy");
        super.onDestroy();
    }

    private void setupViews() {
        mBackButton = (RelativeLayout) findViewById(id("lnfusion_cert_back_ibtn"));
        mCloseBtn = (RelativeLayout) findViewById(id("lnfusion_cert_close_ibtn"));
        mRealNameEdt = (EditText) findViewById(id("lnfusion_cert_name_edt"));
        mShowTipTxt = (TextView) findViewById(id("lnfusion_show_msg"));
        mIdNoEdt = (EditText) findViewById(id("lnfusion_cert_num_edt"));
        mSubmitBtn = (Button) findViewById(id("lnfusion_cert_submit_btn"));
        mShowTimeTxt = (TextView) findViewById(id("lnfusion_show_time"));

        // Forced certification hides the back button, which leaves the close button as the only
        // way out.
        if (mIsForceCert) {
            mBackButton.setVisibility(View.GONE);
        } else {
            mBackButton.setVisibility(View.VISIBLE);
        }

        mShowTipTxt.setText(mShowMsg);

        // Example: current 875 and expiry 1000 leave 125 seconds, shown as 2 minutes 5 seconds. At
        // or past expiry the time line is hidden, whatever mIsShowTime says.
        if (mCurrentTime >= mExpireTime) {
            mShowTimeTxt.setText("剩余可试玩时间0分0秒");
            mShowTimeTxt.setVisibility(View.GONE);
        } else {
            mShowTimeTxt.setText(String.format("剩余可试玩时间%s分%s秒", (mExpireTime - mCurrentTime) / 60 + "", (mExpireTime - mCurrentTime) % 60 + ""));
            mShowTimeTxt.setVisibility(mIsShowTime ? View.VISIBLE : View.GONE);
        }
    }

    private void setupListener() {
        CertEventListener listener = new CertEventListener();

        mBackButton.setOnClickListener(listener);
        mCloseBtn.setOnClickListener(listener);
        mSubmitBtn.setOnClickListener(listener);
    }

    private void close() {
        // After success the real force flag and the allowOnline value from certifiSucc are
        // reported.
        if (mState == 0) {
            CertResult.certClose(true, mIsForceCert, mIsAllowOnline, mCertMsg);
        } else {
            // Forced and not yet certified: a confirmation dialog appears instead of closing, and
            // the return skips the finish below.
            if (mIsForceCert) {
                mDialogBuilder.setPositiveButton(string("ln4_cert_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only dismisses the dialog, so the user stays on this screen.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                mDialogBuilder.setNegativeButton(string("ln4_cert_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Declining reports failure, finishes the screen and ends the whole
                        // process.
                        CertResult.certClose(false, true, mIsAllowOnline, mCertMsg);
                        CertActivity.this.finish();
                        System.exit(0);
                    }
                });

                mDialogBuilder.show();
                return;
            } else {
                // Unforced and not certified: reported as not certified but allowed online.
                CertResult.certClose(false, mIsForceCert, true, mCertMsg);
            }
        }
        finish();
    }

    private AlertDialog.Builder mDialogBuilder;

    /**
     * The back key closes the way the close button does, so the result always reaches the cert
     * callback.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void quit() {
        close();
    }

    private class CertEventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == mBackButton.getId() || v.getId() == mCloseBtn.getId()) {
                close();
            } else if (v.getId() == mSubmitBtn.getId()) {
                // The result arrives later through certifiSucc or showError.
                mCertiPresenter.certifi(mRealNameEdt.getText().toString(), "",  mIdNoEdt.getText().toString(), "0");
            }
        }
    }


    /**
     * The progress hooks of the view contract are left empty here.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(String error) {
        Toast.makeText(CertActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void certifiSucc(String openId, boolean isAdult, boolean allowOnline, String msg) {
        mState = 0;
        // Records 2 for an adult and 1 for a minor, so the status is no longer 0. Assumes
        // ValroVanContext.certResult is non-null at this point.
        ValroVanContext.certResult.setForce_cert_status(isAdult ? 2 : 1);
        mIsAllowOnline = allowOnline;
        mCertMsg = msg;

        // mState is already 0, so close reports success and finishes.
        close();
    }
}
