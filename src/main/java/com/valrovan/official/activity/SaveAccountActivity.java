/*
 * After a login, offers once to save the account and password: it shows them and, if the user goes
 * on, screenshots the screen into external storage. showSaveAccountNotice is the entry point. It
 * reads a preference flag and either builds a UserBean and passes it to checkCert at once, or
 * starts this activity with the credentials as extras. Every button and the back key end in skip
 * or skip_without_save. Both rebuild the UserBean from the intent and call checkCert before
 * finishing; only skip sets the flag, so later logins bypass the screen. On newer platforms
 * storage permission is requested first, and its result leads back into skip.
 */
package com.valrovan.official.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.io.File;

public class SaveAccountActivity extends BaseActivity {

    private RelativeLayout mBackBtn;
    private TextView mAccountTxt; // 用户账号
    private TextView mPasswordTxt; // 用户密码
    private Button mSaveAccountBtn; // 保存账号密码
    private Button mNextBtn; //下一步


    public static final String EXTRA_UNAME = "username";
    public static final String EXTRA_PSW = "psw";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    public static final String IS_AUTO_LOGIN = "is_auto_login";

    /**
     * Single click handler for the back, save and next buttons; it is created in the constructor
     * so setListener can attach it.
     */
    private SaveAccountNoticeEvent noticeEvent;

    /**
     * Filled from the intent in initInfo; stays false when the extra is missing.
     */
    private Boolean is_auto_login = false;

    public SaveAccountActivity() {
        noticeEvent = new SaveAccountNoticeEvent();
    }

    /**
     * Static, and overwritten on every showSaveAccountNotice call with the activity that called
     * it.
     */
    private static Activity mActivity;
    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult looks only
     * at the first result.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static  int REQUEST_PERMISSION_CODE = 1;


    //是否已经提示过
    public static void showSaveAccountNotice(final Activity activity, String username, String password, String uid, String token, Boolean is_auto_login) {
        mActivity = activity;
        // The flag lives in the "ln5_show_account" preferences under "ln5_is_show_save_account";
        // skip sets it to true and nothing here sets it back, so after one save or next the notice
        // is skipped from then on.
        PreferencesHelper tempHelper = new PreferencesHelper(mActivity, "ln5_show_account");
        Boolean isSave_Tips = tempHelper.getBoolean("ln5_is_show_save_account",false);
        if (isSave_Tips){
            // Already prompted: the same UserBean that skip builds goes straight to checkCert, and
            // the password is not used on this path.
            UserBean userBean = new UserBean();
            userBean.setAccount(username);
            userBean.setUnion_uid(uid);
            userBean.setLogin_token(token);
            checkCert(userBean);
            if (is_auto_login) {
            }
            Log.e("isShowSaveAccount-","已经提示过保存账密，不再提示");
        }else {
            // First time: the password travels as an extra only so the screen can display it; uid
            // and token are carried along so skip can rebuild the user.
            Intent intent = new Intent(mActivity, SaveAccountActivity.class);
            intent.putExtra(EXTRA_UNAME, username);
            intent.putExtra(EXTRA_PSW, password);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_TOKEN, token);
            intent.putExtra(IS_AUTO_LOGIN, is_auto_login);
            mActivity.startActivity(intent);
            Log.e("isShowSaveAccount-","首次提示保存账密，后续不再提示");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_bind_notice"));
        setupViews();
        setListener();
        initInfo();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. Only grantResults[0] decides; a denial or an empty
        // result shows a toast and continues through skip(false), which still records that the
        // notice was shown.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                skip(true);
            } else {
                Toast.makeText(this,"无法访问相册",Toast.LENGTH_SHORT).show();
                skip(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves without a screenshot and without setting the preference flag, so the notice
        // appears again on the next login.
        skip_without_save();
    }

    private void setupViews() {
        mBackBtn = (RelativeLayout) findViewById(id("ln5_bind_notice_account_back_ibtn"));
        mAccountTxt = (TextView)findViewById(id("ln5_bind_notice_account_txt"));
        mPasswordTxt = (TextView)findViewById(id("ln5_bind_notice_password_txt"));
        mSaveAccountBtn = (Button)findViewById(id("ln5_bind_notice_save_btn"));
        mNextBtn = (Button)findViewById(id("ln5_bind_notice_next_btn"));
    }


    private void setListener() {
        mBackBtn.setOnClickListener(noticeEvent);
        mSaveAccountBtn.setOnClickListener(noticeEvent);
        mNextBtn.setOnClickListener(noticeEvent);
    }

    private void initInfo() {
        Intent intent = getIntent();
        mAccountTxt.setText(intent.getStringExtra(EXTRA_UNAME));
        mPasswordTxt.setText(intent.getStringExtra(EXTRA_PSW));
        // Read once here so both exit paths see the same value.
        is_auto_login = intent.getBooleanExtra(IS_AUTO_LOGIN, false);
    }



    /**
     * Order: screenshot first, while the credentials are still on screen, then checkCert, then the
     * preference flag, then finish; skip(false) does all of these except the screenshot.
     */
    private void skip(boolean isSave) {
        if (isSave){
            screenshot();
        }

        Intent intent = getIntent();
        UserBean userBean = new UserBean();
        userBean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        userBean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        userBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(userBean);
        if (is_auto_login) {
        }
        PreferencesHelper tempHelper = new PreferencesHelper(this, "ln5_show_account");
        tempHelper.setBoolean("ln5_is_show_save_account",true);
        finish();
    }

    /**
     * Same as skip, but with no screenshot and no preference write.
     */
    private void skip_without_save() {

        Intent intent = getIntent();
        UserBean userBean = new UserBean();
        userBean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        userBean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        userBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(userBean);
        if (is_auto_login) {
        }
        finish();
    }

    private void screenshot() {
        String username = mAccountTxt.getText().toString();
        // Path is <external storage>/valrovan/save/<account>.png, named after the account text
        // shown on screen.
        File parentFile = new File(Environment.getExternalStorageDirectory(), "valrovan");
        File imageFile = new File(parentFile, "save" + File.separator + username + ".png");
        // An existing image for the same account is kept, so repeated saves do not overwrite it.
        if (!imageFile.exists()) {
            // The save button's root view is used so the capture covers the whole window content.
            systemScreenshot(imageFile, mSaveAccountBtn.getRootView());
        }
    }



    private class SaveAccountNoticeEvent implements View.OnClickListener {

        @Override
        public void onClick(View clickedView) {
            if (clickedView.getId() == mBackBtn.getId()) {
                skip_without_save();
            }else if (clickedView.getId() == mSaveAccountBtn.getId()){
                // The runtime check runs only when SDK_INT is above LOLLIPOP; older versions call
                // skip(true) at once.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (ActivityCompat.checkSelfPermission(SaveAccountActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // With permission missing, the flow pauses here and resumes in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(SaveAccountActivity.this, PERMISSIONS_STORAGE,
                                REQUEST_PERMISSION_CODE);
                    }else {
                        skip(true);
                    }
                }else {
                    skip(true);
                }
            }else if (clickedView.getId() == mNextBtn.getId()){
                // The next button takes the same permission path as save, so it also ends in
                // skip(true) and a screenshot.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (ActivityCompat.checkSelfPermission(SaveAccountActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SaveAccountActivity.this, PERMISSIONS_STORAGE,
                                REQUEST_PERMISSION_CODE);
                    }else {
                        skip(true);
                    }
                }else {
                    skip(true);
                }
            }
        }
    }


}
