package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**手机号注册界面
 * Activity for registration by contact mobile number
 */
public class MobileRegistActivity extends BaseActivity implements LoginContract.View,MobileRegistContract.View{
	
	//Back key - 返回键
	private ImageButton mBackIbtn;
	//Account edit text - 帐号输入框
	private EditText mAccountEdt;
	//Password text
	private EditText mPswEdt;
	//Is password visible checkbox
	private CheckBox mPswChk;
	//Authcode edit text - 验证码输入框
	private EditText mCodeEdt;
	//Authcode fetch button - 验证码请求按钮
	private Button mCodeBtn;
	//Is read and agree service protocol checkbox
	private CheckBox mProtocalChk;
	//Service protocol text view
	private TextView mProtocalTxt;
	//Submit button
	private Button mSubmitBtn;
	//Guest login button
	private TextView mGuestTxt;
	//Register by normal account text entry
	private TextView mAccountRegistTxt;
	
	//Activity events controller
	private MobileRegistEvent mEvent = new MobileRegistEvent();
	//Mobile regist handler
	private MobileRegistContract.Presenter mPresenter = MobileRegistPresenter.getInstance(this,this);
	//Login handler
	private LoginContract.Presenter mLoginPresenter=new LoginPresenter(this,this);
	
	/**Start mobile regist activity
	 * @param context	Caller activity
	 */
	public static void startMobileRegist(Activity context){
		Intent intent = new Intent(context, MobileRegistActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onBackPressed(){
		mEvent.back();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_mobile_regist"));
		setupViews();//setup views
		// This runs after setupViews, so all views are found before the presenter is called. The
		// presenter is shared, so it is pointed at this screen first.
		mPresenter.refreshRegView(this);
		mPresenter.checkSmsState(MobileRegistPresenter.SMS_CODE_TYPE_REG);
	}

	/*********************************** private methods *******************************************/
	/**
	 * Setup views
	 */
	private void setupViews(){
		/**Find views*/
		mBackIbtn=(ImageButton)findViewById(id("ln4_mobile_regist_back_ibtn"));
		mAccountEdt=(EditText)findViewById(id("ln4_mobile_regist_accout_edt"));
		mPswEdt=(EditText)findViewById(id("ln4_mobile_regist_psw_edt"));
		mPswChk=(CheckBox)findViewById(id("ln4_mobile_regist_psw_chk"));
		mCodeEdt=(EditText)findViewById(id("ln4_mobile_regist_code_edt"));
		mCodeBtn=(Button)findViewById(id("ln4_mobile_regist_code_btn"));
		mProtocalChk=(CheckBox)findViewById(id("ln4_mobile_regist_protocal_chk"));
		mProtocalTxt=(TextView)findViewById(id("ln4_mobile_regist_protocal_txt"));
		mSubmitBtn=(Button)findViewById(id("ln4_mobile_regist_submit_btn"));
		mGuestTxt=(TextView)findViewById(id("ln4_mobile_regist_guest_txt"));
		mAccountRegistTxt=(TextView)findViewById(id("ln4_mobile_regist_account_regist_txt"));
		/**Bind listener*/
		mBackIbtn.setOnClickListener(mEvent);
		mPswChk.setOnCheckedChangeListener(mEvent);
		mCodeBtn.setOnClickListener(mEvent);
		mProtocalTxt.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
		mGuestTxt.setOnClickListener(mEvent);
		mAccountRegistTxt.setOnClickListener(mEvent);
		/** Others according to init config */
		if(!ValroVanContext.initResultBean.isGuest){
			mGuestTxt.setVisibility(View.GONE);
		}
        // Without the isValroVan flag, the agreement box is pre-ticked and hidden, so isAgreeProto
        // returns true.
        if(!ValroVanContext.initResultBean.isValroVan){
            mProtocalTxt.setText(string("ln4_mobile_regist_protocal_brief"));
            mProtocalChk.setChecked(true);
            mProtocalTxt.setVisibility(View.GONE);
            mProtocalChk.setVisibility(View.GONE);
        }else{
            // With the flag, the user must tick the agreement box.
            mProtocalChk.setChecked(false);
        }
	}

	/************************************** implements MobileRegistContract.View ****************************************/
	@Override
	public void sendSmsSucc(String automsg, boolean silence_auth) {
		// The button stays disabled until smsCountDownFinish enables it again.
		mCodeBtn.setEnabled(false);
	}

    @Override
    public void refeshSmsCountDown(int count){
        // The count is padded with spaces, e.g. 30 shows as "  30s  ".
        mCodeBtn.setText("  "+count+"s  ");
    }
	
    @Override
    public void smsCountDownFinish() {
    	mCodeBtn.setText(string("ln4_mobile_regist_sms"));
    	mCodeBtn.setEnabled(true);
    }
    
	@Override
	public boolean isAgreeProto() {
		return mProtocalChk.isChecked();
	}



	@Override
	public void regMobileSucc(String account,String psw) {
		UserBean user=new UserBean();
		user.setAccount(account);
		// The password used to register is reused for the automatic login below.
		user.setPassword(psw);
		user.setType(11);

		JSONObject param = new JSONObject();
		try {
			// Both values are strings, not a JSON boolean. If a put fails, the error is only
			// printed and the callback still fires.
			param.put("type", "mobile");
			param.put("is_update", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The registration callback fires before the auto login starts.
		CallbackHelper.onRegisterSuccess(account, param);
		mLoginPresenter.doLogin(user);//auto login
	}
	
	@Override
	public void onLoginSuccess(UserBean user) {
		// The user is passed to checkCert before the screen closes.
		checkCert(user);
		finish();
	}
	
	/**
	 * Control activity events
	 */
	private class MobileRegistEvent implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener{
		
		@Override
		public void onClick(View v) {
			if(v.getId() == mBackIbtn.getId()){
				back();
			}else if(v.getId() == mCodeBtn.getId()){
				sendCode();
			}else if(v.getId() == mProtocalTxt.getId()){
				readProtocal();
			}else if(v.getId() == mSubmitBtn.getId()){
				submit();
			}else if(v.getId() == mGuestTxt.getId()){
				guestLogin();
			}else if(v.getId() == mAccountRegistTxt.getId()){
				accountRegist();
			}
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView.getId() == mPswChk.getId()){
				// Checked shows the password as plain text; unchecked masks it.
				mPswEdt.setTransformationMethod(isChecked ?
						HideReturnsTransformationMethod.getInstance() :
							PasswordTransformationMethod.getInstance());
			}
		}
		
		/**
		 * Back key - return to index
		 */
		void back(){
			// Back always opens the index screen and does not return to the caller.
			IndexActivity.startIndex(MobileRegistActivity.this, false);
			finish();
		}
		
		/**
		 * Fetch authcode
		 */
		void sendCode(){
			mPresenter.sendSmsCode(mAccountEdt.getText().toString());
		}
		
		/**
		 * Show service protocol
		 */
		void readProtocal(){
			// The protocol URL is used only after init has succeeded; otherwise a toast is shown.
			if(ValroVanContext.isInitSucc()){
				NoticeDialogActivity.showWebDialog(MobileRegistActivity.this,
						ValroVanContext.initResultBean.protocalUrl, null);
			}else{
				Toast.makeText(MobileRegistActivity.this, string("ln4_mobile_regist_protocol_fail"), Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Submit mobile regist data
		 */
		void submit(){
			// No checks are made here; the three field texts are passed as they are.
			mPresenter.regAccount(mAccountEdt.getText().toString(),
					mCodeEdt.getText().toString(),
					mPswEdt.getText().toString());
		}
		
		/**Guest login*/
		void guestLogin(){
			mLoginPresenter.doGuestLogin();
		}
		
		/**Regist by account*/
		void accountRegist(){
			//Jump over to normal registration page
			AccountRegistActivity.startAccountRegist(MobileRegistActivity.this);
			// This screen closes, so Back from account registration does not return here.
			finish();
		}
	}//end of "class MobileRegistEvent"
}
