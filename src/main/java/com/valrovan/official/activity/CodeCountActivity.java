/*
 * Collects a six-digit SMS code for phone login and submits it as soon as six characters are
 * typed. The phone number arrives as the "phoneNum" intent extra set by startCodeCount. onCreate
 * reads it, builds the views, asks the registration presenter for the SMS state, and requests a
 * code at once. An EditText with its cursor hidden holds the input, while six TextViews mirror it
 * one character each and show "-" in the hint colour for empty slots. The presenter drives the
 * countdown through refeshSmsCountDown and smsCountDownFinish, and a successful login runs
 * checkCert and closes the screen.
 */
package com.valrovan.official.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class CodeCountActivity extends BaseActivity implements LoginContract.View, MobileRegistContract.View{

	private RelativeLayout mBackBtn;
	private RelativeLayout mCloseBtn;
	private TextView mPhoneTxt;
	private RelativeLayout mCountTxtLay;
	private TextView mCountTxt;
	private Button mReSendCodeBtn;
	private Toast toast;

	private EditText editText;
	private TextView textView1, textView2, textView3, textView4, textView5, textView6;
	List<TextView> mTextViewList = new ArrayList<TextView>();
	/**
	 * Field initialisers run before onCreate, so both presenters are built with this activity
	 * before any of its views are set up.
	 */
	private MobileRegistContract.Presenter mPresenter = MobileRegistPresenter.getInstance(this, this);
	LoginContract.Presenter mLoginPresenter = new LoginPresenter(this, this);
	private CodeCountEventListener mEvent = new CodeCountEventListener();

	/**
	 * One listener serves three views by comparing ids. Back and close both just finish the
	 * screen, and resend requests a new code.
	 */
	private class CodeCountEventListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == mBackBtn.getId()){
				finish();
			}else if (v.getId() == mCloseBtn.getId()){
				finish();
			}else if (v.getId() == mReSendCodeBtn.getId()){
				sendCode();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln5_phone_code"));
		// This is set only through startCodeCount. It is read before setupViews because the view shows
		// it and the login uses it.
		phoneNumber = getIntent().getStringExtra("phoneNum");
		setupViews();
		mPresenter.refreshRegView(this);
		mPresenter.checkSmsState(MobileRegistPresenter.SMS_CODE_TYPE_LOGIN);
		// A code is requested as soon as the screen opens, without waiting for the resend button.
		sendCode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPresenter.refreshRegView(this);
	}

	private void setupViews(){
		mBackBtn = findViewById(id("ln5_phone_code_back_btn"));
		mCloseBtn = findViewById(id("ln5_phone_code_close_btn"));
		mPhoneTxt = findViewById(id("ln5_phone_code_user_phone"));
		mCountTxtLay = findViewById(id("ln5_phone_code_txt_layout"));
		mCountTxt = findViewById(id("ln5_phone_code_count"));
		mReSendCodeBtn = findViewById(id("ln5_phone_resend_code"));

		editText = findViewById(id("ln5_phone_code_edittext"));
		textView1 = findViewById(id("ln5_phone_code_text_view1"));
		textView2 = findViewById(id("ln5_phone_code_text_view2"));
		textView3 = findViewById(id("ln5_phone_code_text_view3"));
		textView4 = findViewById(id("ln5_phone_code_text_view4"));
		textView5 = findViewById(id("ln5_phone_code_text_view5"));
		textView6 = findViewById(id("ln5_phone_code_text_view6"));
		mTextViewList.add(textView1);
		mTextViewList.add(textView2);
		mTextViewList.add(textView3);
		mTextViewList.add(textView4);
		mTextViewList.add(textView5);
		mTextViewList.add(textView6);

		// The cursor is hidden because the six TextViews stand in for the visible text.
		editText.setCursorVisible(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Empty input resets every slot to "-" in the hint colour.
				if(charSequence.toString().length() == 0||charSequence.equals(null)){
					for (int j = 0; j < 6; j++) {
						//每次刷新初始为“-”，并且字体颜色为占位符颜色
						mTextViewList.get(j).setText("-");
						mTextViewList.get(j).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
					}
				}else {
					// Every slot is reset first, so deleting a character also clears the slot it
					// leaves behind.
					for (int j = 0; j < 6; j++) {
						//每次刷新初始为“-”，并且字体颜色为占位符颜色
						mTextViewList.get(j).setText("-");
						mTextViewList.get(j).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
					}
					// Walks back from the last typed character. For input "482", slots three, two
					// and one get "2", "8" and "4" in the normal text colour, while slots four to
					// six keep "-".
					for (int j = charSequence.toString().length(); j > 0; j--) {
						//获取每一个输入框对应位置应该显示的字符
						String cha = String.valueOf(charSequence.toString().charAt(j - 1));
						//给每一个输入框赋值
						mTextViewList.get(j-1).setText(cha);
						mTextViewList.get(j-1).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_txt")));
					}
				}
				// The login fires on the edit that brings the length to six. The keyboard is
				// hidden first, then the phone number from the intent is sent with the typed code.
				if (charSequence.toString().length() == 6) {
					hideKeyboard();
					UserBean userBean = new UserBean();
					userBean.setAccount(phoneNumber);
					userBean.setSms_code(charSequence.toString());
					mLoginPresenter.doSmsLogin(userBean);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {}
		});

		mBackBtn.setOnClickListener(mEvent);
		mCloseBtn.setOnClickListener(mEvent);
		mReSendCodeBtn.setOnClickListener(mEvent);

		mPhoneTxt.setText(phoneNumber);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * The only place shown that sets the "phoneNum" extra that onCreate reads.
	 */
	public static void startCodeCount(Activity activity,String phoneNumber) {
		Intent intent = new Intent(activity,CodeCountActivity.class);
		intent.putExtra("phoneNum",phoneNumber);
		activity.startActivity(intent);
	}

	/**
	 * The request is sent; while its countdown runs, the resend button is swapped for the
	 * countdown, and smsCountDownFinish swaps them back.
	 */
	private void sendCode() {
		mPresenter.sendSmsCodeForLogin(phoneNumber);
	}

	/**
	 * Read from the intent in onCreate. It serves as the displayed number, the SMS target, and the
	 * login account.
	 */
	String phoneNumber;

	@Override
	public void sendSmsSucc(String userMsg, boolean isPhone) {
		if(isPhone){
			toast = Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else {
			toast = Toast.makeText(this, "验证码发放过于频繁，请稍后再试", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void refeshSmsCountDown(int second) {
		mCountTxt.setText(second + "s");
		mReSendCodeBtn.setVisibility(View.GONE);
		mCountTxtLay.setVisibility(View.VISIBLE);
	}

	@Override
	public void smsCountDownFinish() {
		mCountTxtLay.setVisibility(View.GONE);
		mReSendCodeBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isAgreeProto() {
		// Always answers false on this screen.
		return false;
	}

	@Override
	public void regMobileSucc(String account, String pwd) {

	}

	@Override
	public void onLoginSuccess(UserBean vo) {
		// checkCert receives the logged-in user before the screen finishes.
		checkCert(vo);
		finish();
	}

	@Override
	public void showError(String errorMsg) {
		super.showError(errorMsg);
	}
}
