/*
 * Runs the account sign-up screen. It collects an account name and a password entered twice, lets
 * each password field switch between hidden and plain text, and checks the input locally before
 * handing the account and password to AccountRegPresenter. When the presenter reports success
 * through regAccountSucc, the same credentials are logged in at once through LoginPresenter. The
 * login result arrives in onLoginSuccess, which hands off to checkCert and closes this screen.
 * Every clickable view shares the single AccountRegistEvent listener, which routes a click by
 * comparing view ids.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.vo.UserBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号注册
 */

public class AccountRegistActivity extends BaseActivity implements AccountRegContract.View, LoginContract.View {
    /** 返回图标 */
    private RelativeLayout mBackIbtn;
    /** 关闭图标 */
    private RelativeLayout mCloseBtn;
    /** 提交按钮 */
    private Button mSubmitBtn;
    /** 密码输入框 */
    private EditText mPswEdt;
    /** 请输入账号 */
    private EditText mAccountEdt;
    /** 密码预览按钮 */
    private RelativeLayout mPswSee;
    /** 密码预览按钮 */
    private ImageView mPswSeeView;
    /** 请再次输入密码 */
    private EditText mPswSureEdt;
    /** 密码预览按钮 */
    private RelativeLayout mPswSureSee;
    /** 密码预览按钮 */
    private ImageView mPswSureSeeView;
    /** 协议多选框 */
    private CheckBox mProtocalChk;
    /** 用户协议按钮 */
    private TextView mUserTxt;
    /** 隐私协议按钮 */
    private TextView mProtocalTxt;
    /** 密码是否可见 */
    private Boolean isPswCanSee = false;
    /** 再次输入的密码是否可见 */
    private Boolean isPswSureCanSee = false;
    /** 事件Listener */
    private AccountRegistEvent mEvent = new AccountRegistEvent();
    /** 注册接口实例 */
    private AccountRegContract.Presenter mPresenter = new AccountRegPresenter(this, this);
    /** 登录接口实例 */
    private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this, this);

    /**
     * 启动账号注册Activity
     * @param context
     */
    public static void startAccountRegist(Activity context){
        // The caller's Activity is used as the context, so the new screen opens in the caller's
        // task and needs no NEW_TASK flag.
        Intent intent = new Intent(context, AccountRegistActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same path as the back icon, which only finishes
        // this screen.
        mEvent.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime; setupViews must run after this call or
        // findViewById would return null for every control.
        setContentView(layout("ln5_account_regist"));
        setupViews();
    }

    /**
     * 连接视图控件
     */
    private void setupViews() {
        mBackIbtn = (RelativeLayout) findViewById(id("ln5_account_regist_back_ibtn"));
        mCloseBtn = (RelativeLayout) findViewById(id("ln5_account_regist_close_ibtn"));
        mAccountEdt = (EditText) findViewById(id("ln5_account_regist_accout_edt"));
        mPswEdt = (EditText) findViewById(id("ln5_account_regist_psw_edt"));
        mPswSee = (RelativeLayout) findViewById(id("ln5_account_regist_password_see"));
        mPswSeeView = (ImageView) findViewById(id("ln5_account_regist_password_see_btn"));
        mPswSureEdt = (EditText) findViewById(id("ln5_account_regist_sure_psw_edt"));
        mPswSureSee = (RelativeLayout) findViewById(id("ln5_account_regist_sure_password_see"));
        mPswSureSeeView = (ImageView) findViewById(id("ln5_account_regist_sure_password_see_btn"));
        mSubmitBtn = (Button) findViewById(id("ln5_account_regist_submit_btn"));
        mProtocalChk = (CheckBox) findViewById(id("ln5_account_regist_protocal_chk"));
        mUserTxt = (TextView) findViewById(id("ln5_account_regist_user_txt"));
        mProtocalTxt = (TextView) findViewById(id("ln5_account_regist_protocal_txt"));
        mBackIbtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mPswSee.setOnClickListener(mEvent);
        mPswSureSee.setOnClickListener(mEvent);
        mProtocalTxt.setOnClickListener(mEvent);
        mUserTxt.setOnClickListener(mEvent);
        mSubmitBtn.setOnClickListener(mEvent);
        mUserTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        mProtocalTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        if (!ValroVanContext.initResultBean.isGuest){
        }
        // With this setting the agreement box starts unchecked, so the user must tick it before
        // submit is allowed through.
        if (ValroVanContext.initResultBean.isValroVan){
            mProtocalChk.setChecked(false);
        }
    }

    /**
     * 查看密码是否可见
     */
    void psw_can_see_or_no()
    {
        // 如果当前为可见--》不可见
        if(isPswCanSee)
        {
            isPswCanSee = false ;
            mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
        }else
        {
            // 如果当前为不可见--》可见
            isPswCanSee = true ;
            // HideReturnsTransformationMethod shows the typed characters; the flag and the icon
            // change together so the next click takes the other branch.
            mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
        }
    }

    /**
     * 查看再次输入的密码是否可见
     */
    void psw_sure_can_see_or_no()
    {
        // 如果当前为可见--》不可见
        if(isPswSureCanSee)
        {
            isPswSureCanSee = false ;
            mPswSureEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
        }else
        {
            // 如果当前为不可见--》可见
            isPswSureCanSee = true ;
            // Same toggle as psw_can_see_or_no, applied to the confirmation field and its own
            // flag, so the two fields switch independently.
            mPswSureEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
        }
    }

    @Override
    public boolean isAgreeProto() {
        // Reads the checkbox live, so the presenter sees the state at the moment it asks rather
        // than a cached value.
        return mProtocalChk.isChecked();
    }

    @Override
    public void regAccountSucc(String account ,String password) {
        // The registered credentials are reused for an immediate login, so the user never sees a
        // separate login step.
        UserBean userBean = new UserBean();
        userBean.setAccount(account);
        userBean.setPassword(password);
        // Type 11 is the value loginViewSuccess treats as an account login when it decides whether
        // to offer binding.
        userBean.setType(11);
        // The login result returns to onLoginSuccess through the LoginContract.View callbacks.
        mLoginPresenter.doLogin(userBean);
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // checkCert shows the success view on ValroVanContext.context rather than on this screen, so
        // this activity can finish right after.
        checkCert(userBean);
        this.finish();
    }

    private boolean isNumeric(String str){
        // matches() needs the whole string to fit, so "123456" returns true and "abc123" returns
        // false; an empty string would also match, but submit rejects an empty account first.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * 事件监听处理类
     *
     */
    private class AccountRegistEvent implements
            View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @Override
        public void onClick(View v) {
            // The ids are tested in order and only the first matching branch runs; a view with
            // none of these ids is ignored.
            if (v.getId() == mBackIbtn.getId()) {
                back();
            } else if (v.getId() == mCloseBtn.getId()) {
                finish();
            } else if (v.getId() == mProtocalTxt.getId() || v.getId() == mUserTxt.getId()) {
                readProtocal();
            } else if (v.getId() == mSubmitBtn.getId()){
                // The agreement box is checked again here, so no registration request is sent
                // unless it is ticked.
                if (mProtocalChk.isChecked()){
                    submit();
                }else {
                    Toast.makeText(AccountRegistActivity.this,"请勾选同意用户协议及隐私协议",Toast.LENGTH_SHORT).show();
                }

            }else if (v.getId() == mPswSee.getId()){
                psw_can_see_or_no();
            }else if (v.getId() == mPswSureSee.getId()){
                psw_sure_can_see_or_no();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        }

        void back() {
            finish();
        }

        /**
         * 阅读协议
         */
        void readProtocal() {
            // The protocol URL comes from the init result, so it is only opened after init has
            // succeeded; otherwise a localized toast is shown.
            if (ValroVanContext.isInitSucc()) {
                NoticeDialogActivity.showWebDialog(AccountRegistActivity.this,
                        ValroVanContext.initResultBean.protocalUrl, null);
            } else {
                Toast.makeText(AccountRegistActivity.this, string("ln4_account_regist_protocol_fail"),
                        Toast.LENGTH_SHORT).show();
            }
        }

        /* 游客登录 */
        void guestLogin(){
            mLoginPresenter.doGuestLogin();
        }

        /** 手机验证码快速注册 */
        void mobileRegist() {
            MobileRegistActivity.startMobileRegist(AccountRegistActivity.this);
            finish();
        }

        void submit(){
            // Checks run in order and stop at the first failure. An empty field, or text equal to
            // that field's placeholder, counts as missing. Example: account "abc1", password "x1"
            // and confirmation "x2" pass the first three checks and stop at the mismatch toast.
            if (mAccountEdt.getText().toString().equals("") || mAccountEdt.getText().toString().equals(string("ln4_account_regist_account_hint"))){
                Toast.makeText(AccountRegistActivity.this,"账号不能为空",Toast.LENGTH_SHORT).show();

            }else if (mPswEdt.getText().toString().equals("") || mPswEdt.getText().toString().equals("请输入登录密码")){
                Toast.makeText(AccountRegistActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
            }else if (mPswSureEdt.getText().toString().equals("") || mPswSureEdt.getText().toString().equals("请再次输入您的登录密码")){
                Toast.makeText(AccountRegistActivity.this,"再次确认密码不能为空",Toast.LENGTH_SHORT).show();
            }else if (!mPswEdt.getText().toString().equals(mPswSureEdt.getText().toString())){
                Toast.makeText(AccountRegistActivity.this,"两次输入的密码不一致，请检查",Toast.LENGTH_SHORT).show();
            }else {
                // An account made only of digits, such as "123456", stops here with a toast and is
                // never sent.
                if (isNumeric(mAccountEdt.getText().toString())){
                    Toast.makeText(AccountRegistActivity.this,"账号需同时拥有字母和数字",Toast.LENGTH_SHORT).show();
                }else {
                    // Only the first password is sent; the confirmation is used just for the
                    // comparison above.
                    mPresenter.regAccount(mAccountEdt.getText().toString(), mPswEdt.getText().toString());
                }
            }
        }
    }
}
