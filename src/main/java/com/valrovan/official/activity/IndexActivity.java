/*
 * Builds the login hub. It reads from the launching Intent whether the caller stays open, wires
 * every entry to one IndexEvent listener, hides entries by flags of
 * ValroVanContext.initResultBean, and hands guest login to a LoginPresenter with this screen as
 * View. Phone login only checks the number here, then moves to CodeCountActivity; account login
 * and both sign-ups open their own screens. Closing, by button or back key, goes through
 * IndexEvent.close, and a successful login runs checkCert before the hub finishes.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

/**
 * 登录首页
 * The login hub: phone number and SMS code, account login, account or mobile registration, guest
 * login and the user protocol. Each entry is shown as the init config allows.
 */
public class IndexActivity extends BaseActivity implements LoginContract.View {

	/** True when the caller stays open below this screen; closing then reports nothing. */
	private static final String EXTRA_CAN_BACK = "extra_can_back";

	private EditText mPhoneEdt;
	private Button mPhoneBtn;
	private Button mAccountBtn;
	private TextView mGuestTxt;
	private TextView mMobileRegistTxt;
	private TextView mAccountRegistTxt;
	private TextView mProtocolTxt;
	private View mCloseBtn;
	/**
	 * Read once in onCreate; a launch without the extra counts as false, so closing then reports a
	 * cancel.
	 */
	private boolean mCanBack;

	private LoginContract.Presenter mLoginPresenter;
	/**
	 * Built with the field, so onBackPressed and every listener share one instance from the start.
	 */
	private IndexEvent mEvent = new IndexEvent();

	/**
	 * Opens the login hub.
	 * @param activity	Caller activity
	 * @param canBack	true when the caller stays open, so closing the hub only returns to it;
	 *                 	false when closing the hub cancels the login
	 */
	public static void startIndex(Activity activity, boolean canBack) {
		Intent intent = new Intent(activity, IndexActivity.class);
		intent.putExtra(EXTRA_CAN_BACK, canBack);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln4_index"));
		mCanBack = getIntent().getBooleanExtra(EXTRA_CAN_BACK, false);
		mLoginPresenter = new LoginPresenter(this, this);

		mPhoneEdt = (EditText) findViewById(id("ln4_index_phone_edt"));
		mPhoneBtn = (Button) findViewById(id("ln4_index_phone_btn"));
		mAccountBtn = (Button) findViewById(id("ln4_index_account_btn"));
		mGuestTxt = (TextView) findViewById(id("ln4_index_guest_txt"));
		mMobileRegistTxt = (TextView) findViewById(id("ln4_index_mobile_regist_txt"));
		mAccountRegistTxt = (TextView) findViewById(id("ln4_index_account_regist_txt"));
		mProtocolTxt = (TextView) findViewById(id("ln4_index_protocol_txt"));
		mCloseBtn = findViewById(id("ln4_index_close_btn"));

		mPhoneBtn.setOnClickListener(mEvent);
		mAccountBtn.setOnClickListener(mEvent);
		mGuestTxt.setOnClickListener(mEvent);
		mMobileRegistTxt.setOnClickListener(mEvent);
		mAccountRegistTxt.setOnClickListener(mEvent);
		mProtocolTxt.setOnClickListener(mEvent);
		mCloseBtn.setOnClickListener(mEvent);

		// Entries the init config turns off are hidden
		if (!ValroVanContext.initResultBean.isGuest) {
			mGuestTxt.setVisibility(View.GONE);
		}
		if (!ValroVanContext.initResultBean.isReg) {
			mMobileRegistTxt.setVisibility(View.GONE);
			mAccountRegistTxt.setVisibility(View.GONE);
		}
		if (!ValroVanContext.initResultBean.isAccountLogin) {
			mAccountBtn.setVisibility(View.GONE);
		}
		// INVISIBLE, unlike GONE, keeps the logo's space, so the rest of the layout stays where it
		// was.
		if (ValroVanContext.initResultBean.isHideAllValroVan) {
			findViewById(id("ln4_index_logo")).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the back key through the same close path as the close button, so either way of
		// leaving reports the same result.
		mEvent.close();
	}

	@Override
	public void onLoginSuccess(UserBean user) {
		checkCert(user);
		finish();
	}

	private class IndexEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == mPhoneBtn.getId()) {
				phoneLogin();
			} else if (v.getId() == mAccountBtn.getId()) {
				LoginActivity.startLogin(IndexActivity.this);
			} else if (v.getId() == mGuestTxt.getId()) {
				mLoginPresenter.doGuestLogin();
			} else if (v.getId() == mMobileRegistTxt.getId()) {
				MobileRegistActivity.startMobileRegist(IndexActivity.this);
			} else if (v.getId() == mAccountRegistTxt.getId()) {
				AccountRegistActivity.startAccountRegist(IndexActivity.this);
			} else if (v.getId() == mProtocolTxt.getId()) {
				readProtocol();
			} else if (v.getId() == mCloseBtn.getId()) {
				close();
			}
		}

		/** The number is checked here, then the code screen sends the SMS and logs in. */
		void phoneLogin() {
			String phone = mPhoneEdt.getText().toString().trim();
			// The number is checked even when empty, but the empty case is caught first below.
			Pair<Boolean, String> check = UserManager.getInstance(IndexActivity.this).checkPhoneNo(phone);
			if (phone.length() == 0 || !check.first) {
				// An empty field shows the hint text; otherwise the checker's own message,
				// check.second, is shown. For example "" gives ln4_phone_hint whatever
				// checkPhoneNo returned.
				showError(phone.length() == 0 ? string("ln4_phone_hint") : check.second);
				return;
			}
			CodeCountActivity.startCodeCount(IndexActivity.this, phone);
		}

		void readProtocol() {
			// The protocol link lives in the init result, so without a successful init only a
			// toast is shown.
			if (ValroVanContext.isInitSucc()) {
				NoticeDialogActivity.showWebDialog(IndexActivity.this, ValroVanContext.initResultBean.protocalUrl, null);
			} else {
				Toast.makeText(IndexActivity.this, string("ln4_account_regist_protocol_fail"), Toast.LENGTH_SHORT).show();
			}
		}

		/** Without a screen to return to, closing the hub cancels the login. */
		void close() {
			if (!mCanBack) {
				// The cancel code -102 is sent before finish, and only when the hub was opened
				// with canBack false.
				CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
			}
			finish();
		}
	}
}
