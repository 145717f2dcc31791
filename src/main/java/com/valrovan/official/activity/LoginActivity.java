/*
 * Shows the login screen: account and password boxes, a show-password toggle, guest, register and
 * forgot-password entries, and a popup list of earlier login records. setupViews finds the views,
 * setListener routes their events to one LoginActivityEvent, and then initAccount either sends an
 * account-and-token pair from the starting intent to the presenter for token login or passes the
 * presenter's last user to selectAccount. LoginActivityEvent turns taps into presenter calls or
 * screen changes, and DropdownAdapter lists the presenter's login records and sends row taps back
 * to it. The presenter reports a finished login through onLoginSuccess, which checks the user and
 * closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 登录Activity
 * Show user login window
 */
public class LoginActivity extends BaseActivity implements LoginContract.View{
	/**
	 * Both extras must be present together; initAccount logs in with the token only when both are there.
	 */
	private static final String EXTRA_USERNAME = "extra_username", EXTRA_TOKEN = "extra_token";
	
	//Toggle button of password show - 密码是否可见按钮
	private RelativeLayout mPswSeeBtn;
	//Imageview for password show toggle - "是否看到密码"按钮的背景图
	private ImageView mPswSeeView;
	//Is password text show
	private Boolean isPswCanSee = false;
	//User name - 用户帐号输入框
	EditText mAccountEdt;
	//Password - 用户密码输入框
	EditText mPswEdt;
	//Submit button - 提交按钮
	private Button mSubmitBtn;
	//Guest login button - 游客登录按钮
	private TextView mGuestLoginTxt;
	//Register text - 注册页面入口文本
	private TextView mRegisterTxt;
	//Register text hint - 注册页面入口文本前的提示文字
	private TextView mRegisterHintTxt;
	//Forget password button - 忘记密码按钮
	private Button mForgotPswTxt;
	//Back key button - 返回键按钮
	private RelativeLayout mBackIBtn;
	//Close key button - 关闭按钮
	private RelativeLayout mCloseBtn;
	//Login events controller - 登陆页面事件控制
	LoginActivityEvent mEvent = new LoginActivityEvent();

	//Login presenter - 登录逻辑控制
	private LoginContract.Presenter mLoginPres = new LoginPresenter(this,this);
	
	//Dropdown list of login records
	private DropdownAdapter mAdapter;
	/**
	 * Popup that holds the login record list; it is built once in setupViews and shares mAdapter's
	 * list.
	 */
	private PopupWindow mDropdownWindow;

	/**
	 * Set to true in onTextChanged only when the text saved in user before the change is non-empty
	 * and equals the new text.
	 */
	boolean isChangeAccount=false;
	/**
	 * Account text saved by beforeTextChanged, which runs before onTextChanged, so the comparison
	 * at the watcher sees the old value.
	 */
	String user = "";

	/** 跳转登录界面
	 * Start login activity
	 * @param context	Caller context - 来源上下文
	 */
	public static void startLogin(Activity context){
		// With a null user no extras are put, so initAccount takes the last-user branch.
		startLogin(context, null);
	}
	
	/**
	 * Both extras are written together whenever user is non-null, which is the pairing initAccount
	 * checks for.
	 */
	public static void startLogin(Activity context, UserBean user){
		Intent intent = new Intent(context, LoginActivity.class);
		if(null!=user){
			intent.putExtra(EXTRA_USERNAME, user.getAccount());
			intent.putExtra(EXTRA_TOKEN, user.getLogin_token());
		}
		context.startActivity(intent);
	}
	
	/**
	 * Back key event
	 */
	@Override
    public void onBackPressed() {
		// Back is handled by mEvent.back, which finishes this screen instead of running the
		// default handling.
		mEvent.back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViews must run before setListener, because the listeners attach to the fields it
		// assigns; initAccount runs last so the views exist before the presenter is called.
		setContentView(layout("ln5_login"));
		setupViews();
		setListener();
		initAccount();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11 with result code 1 closes this screen; every other result just goes
		// to the base handler.
		if(requestCode == 11 && resultCode == 1){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*************************************** private methods **************************************/
	/**
	 * Init account
	 */
	private void initAccount(){
		Intent intent = getIntent();
		// Token login needs both extras; if either is missing the screen falls back to the stored
		// last user.
		if(intent.hasExtra(EXTRA_USERNAME) && intent.hasExtra(EXTRA_TOKEN)){
		    UserBean vo = new UserBean();
			vo.setAccount(intent.getStringExtra(EXTRA_USERNAME));
			vo.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
			mLoginPres.doTokenLogin(vo);
		}else{
			// getLastUser can return null, for example when there is no record, and then nothing
			// is selected.
			UserBean lastUser = mLoginPres.getLastUser();
			if(null != lastUser){
				mEvent.selectAccount(lastUser);
			}
		}
	}
	
	/**
	 * Setup views
	 */
	private void setupViews(){
		// User name and pasword input box
		mAccountEdt = (EditText)findViewById(id("ln5_login_accout_edt"));
		mPswEdt = (EditText)findViewById(id("ln5_login_psw_edt"));
		// Toggle button of password show
		mPswSeeBtn = (RelativeLayout)findViewById(id("ln5_login_password_see"));
		mPswSeeView = (ImageView)findViewById(id("ln5_login_password_see_btn"));
		// Submit & guest login button
		mSubmitBtn = (Button)findViewById(id("ln5_login_submit_btn"));
		mGuestLoginTxt = (TextView)findViewById(id("ln5_login_guest_txt"));
		// Register
		mRegisterTxt = (TextView)findViewById(id("ln5_register_txt"));
		mRegisterHintTxt = (TextView) findViewById(id("ln5_login_register_hint_txt"));
		// Forget password
		mForgotPswTxt = (Button)findViewById(id("ln5_login_forget_psw_btn"));
		// Back key and close button
		mBackIBtn = (RelativeLayout)findViewById(id("ln5_login_back_btn"));
		mCloseBtn = (RelativeLayout)findViewById(id("ln5_login_close_btn"));
		ImageView guestImg = (ImageView)findViewById(id("ln5_login_guest_img"));
		// Hide guest login and register entries when they are disabled by init config
		if(!ValroVanContext.initResultBean.isGuest){
			guestImg.setVisibility(View.INVISIBLE);
			mGuestLoginTxt.setVisibility(View.INVISIBLE);
		}
		if(!ValroVanContext.initResultBean.isReg){
			mRegisterTxt.setVisibility(View.INVISIBLE);
			mRegisterHintTxt.setVisibility(View.INVISIBLE);
		}
		// Dropdown list of login records
		View dropdownView = LayoutInflater.from(this).inflate(layout("ln4_login_record_window"), null);
		ListView recordListView = (ListView)dropdownView.findViewById(id("ln4_login_record_list"));
		mAdapter = new DropdownAdapter(mLoginPres.getLoginRecord());
		recordListView.setAdapter(mAdapter);
		// The popup is created with zero width and height, so a size must be set before it is
		// shown; focusable true lets it take key events.
		mDropdownWindow = new PopupWindow(dropdownView, 0, 0, true);
		mDropdownWindow.setOutsideTouchable(true);
		// An empty background drawable is set together with outside touch because, on older
		// platform versions, a PopupWindow only dismisses on an outside touch or back key when it
		// has a background.
		mDropdownWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap)null));
		mDropdownWindow.setAnimationStyle(style("ln4_style_window_dropdown"));
		mDropdownWindow.setOnDismissListener(mEvent);
		mAccountEdt.addTextChangedListener(
				new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// setText calls this watcher again, so writing back only when the text
						// differs stops the recursion.
						String editable = s.toString();
						if(!mAccountEdt.getText().toString().equals(editable)){
							mAccountEdt.setText(editable);
							mAccountEdt.setSelection(editable.length());
						}
						// Every change to the account clears the password, so a password typed for
						// one account is not sent with another.
						mPswEdt.setText("");

						// Example: if the box held "abc" and still holds "abc" after the event,
						// the flag is set; going from "ab" to "abc" leaves it unchanged.
						if(!user.equals("") && user.equals(s.toString())){
							isChangeAccount = true;
						}

						Log.e("test","1-"+s.toString());
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						user = s.toString();
						Log.e("test","2-"+s.toString());

					}
					@Override
					public void afterTextChanged(Editable s) {
						Log.e("test","3-"+s.toString());
					}
				});
	}
	
	/**
	 * Bind listener
	 */
	private void setListener(){
		// Every click goes to the same mEvent, which tells the sources apart by view id in
		// onClick.
		mSubmitBtn.setOnClickListener(mEvent);
		mGuestLoginTxt.setOnClickListener(mEvent);
		mRegisterTxt.setOnClickListener(mEvent);
		mForgotPswTxt.setOnClickListener(mEvent);
		mBackIBtn.setOnClickListener(mEvent);
		mCloseBtn.setOnClickListener(mEvent);
		mPswEdt.setOnFocusChangeListener(mEvent);
		//hide or show password
		mPswSeeBtn.setOnClickListener(mEvent);
	}
	
	/*************************************** implements LoginContract.View **************************************/
	@Override
	public void onLoginSuccess(UserBean user) {
		// checkCert gets the user before finish closes this screen.
		checkCert(user);
		finish();
	}

	/**
	 * Control events
	 */
	class LoginActivityEvent implements View.OnClickListener, View.OnFocusChangeListener,
			CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {
		private LoginActivityEvent() {}

		@Override
		public void onClick(View v) {
			// The branches compare view ids in order, so each view needs a distinct id, or the
			// first match handles the click.
			if(v.getId() == mSubmitBtn.getId()){
				submit();
			}else if(v.getId() == mRegisterTxt.getId()){
				//Register
				AccountRegistActivity.startAccountRegist(LoginActivity.this);
			}else if(v.getId() == mGuestLoginTxt.getId()){
				//Guest login
				mLoginPres.doGuestLogin();
			}else if(v.getId() == mForgotPswTxt.getId()){
				forgetPassword();
			}else if(v.getId() == mBackIBtn.getId()){
				back();
			}else if(v.getId() == mCloseBtn.getId()){
				finish();
			}else if(v.getId() == mPswEdt.getId()){
				onFocusChange(mPswEdt, true);
			}else if(v.getId() == mPswSeeBtn.getId()){
				psw_can_see_or_no();
			}
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId() == mPswEdt.getId()){
			}
		}
		
		/**
		 * User select account from list
		 * @param user	User info
		 */
		void selectAccount(UserBean user){
		}
		
		/**
		 * Remove one of previous login users
		 */
		void removeAccount(String user){
			// This only removes the presenter's stored record; the adapter removes its own list
			// entry separately.
			mLoginPres.removeLoginRecord(user);
		}
		
		@Override
		public void onDismiss() {
		}

		void back(){
			finish();
		}
		
		void showAccountList(){
		}

		void psw_can_see_or_no() {
			// isPswCanSee holds the current mode, and each call flips it and updates the text mask
			// and the icon to match.
			if (isPswCanSee) {
				isPswCanSee = false;
				mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
			} else {
				isPswCanSee = true;
				mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
			}
		}

		/**
		 * Forget password
		 */
		void forgetPassword(){
			ForgetPasswordActivity.startForgetPassword(LoginActivity.this);
		}
		
		/**
		 * Submit login request
		 */
		void submit(){
			// Empty text and text equal to the hint string both count as empty; the account is
			// checked first, so one tap shows at most one toast.
			if(mAccountEdt.getText().toString().equals("") ||
					mAccountEdt.getText().toString().equals(string("ln4_login_account_hint"))){
				Toast.makeText(LoginActivity.this, "手机号/账号不能为空",Toast.LENGTH_SHORT).show();
				return ;
			}
			if(mPswEdt.getText().toString().equals("") ||
					mPswEdt.getText().toString().equals(string("ln4_login_psw_hint"))){
				Toast.makeText(LoginActivity.this, "密码不能为空",Toast.LENGTH_SHORT).show();
				return ;
			}
			UserBean loginUser = new UserBean();
			loginUser.setAccount(mAccountEdt.getText().toString());
			loginUser.setPassword(mPswEdt.getText().toString());
			// The result comes back through the view callbacks, such as onLoginSuccess.
			mLoginPres.doLogin(loginUser);
		}
	}//end of "class LoginActivityEvent"


	/**
	 * Lists login records for the dropdown and keeps the list by reference, so a removal here
	 * changes the list the presenter returned.
	 */
	class DropdownAdapter extends BaseAdapter{

		class ViewHolder{
			TextView iRecordTxt;
			ImageButton iRemoveIbtn;
		}

		Context context;

		List<UserBean> iRecord;

		View.OnClickListener
				onUserSelected = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row position comes from the tag that getView sets on each bind.
						int pos = (Integer) v.getTag();
						mEvent.selectAccount(getItem(pos));
					}
				},
				onUserRemoved = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						// The item is read before iRecord.remove(pos) shifts the list;
						// notifyDataSetChanged then rebinds rows so their tags match the new
						// positions.
						mEvent.removeAccount(getItem(pos).getAccount());
						iRecord.remove(pos);
						notifyDataSetChanged();
					}
				};


		public DropdownAdapter(List<UserBean> iRecord) {
			this.iRecord = iRecord;
			this.context = LoginActivity.this;
		}

		@Override
		public int getCount() {
			return iRecord.size();
		}

		@Override
		public UserBean getItem(int position) {
			return iRecord.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the item id, so ids move when a record is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewhold;
			// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
			// a row is first inflated.
			if(null==convertView){
				viewhold = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourcesUtil.get().getLayout("ln4_login_record_row"), null);
				viewhold.iRecordTxt = (TextView) convertView.findViewById(
						id("ln4_login_record_txt"));
				viewhold.iRemoveIbtn = (ImageButton) convertView.findViewById(
						id("ln4_login_record_remove_ibtn"));
				convertView.setTag(viewhold);
			}else{
				viewhold = (ViewHolder) convertView.getTag();
			}

			viewhold.iRecordTxt.setText(iRecord.get(position).getAccount());
			viewhold.iRecordTxt.setOnClickListener(onUserSelected);
			// The tags are reset on every bind, because a recycled row would otherwise keep the
			// position of the item it showed before.
			viewhold.iRecordTxt.setTag(position);
			viewhold.iRemoveIbtn.setOnClickListener(onUserRemoved);
			viewhold.iRemoveIbtn.setTag(position);

			return convertView;
		}
	}//end of "class DropdownAdapter"


	/**
	 * Removes every character that is not an ASCII letter or digit; for example "user_01@x"
	 * becomes "user01x".
	 */
	public static String stringFilter(String str)throws PatternSyntaxException {
		String regEx="[^a-zA-Z0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

}//end of "public class LoginActivity"
