/*
 * Shows the most recently used account with its last-login time and type icon, and offers a
 * one-tap login with it, a drop-down of other saved accounts, a switch to the full login screen,
 * or cancelling. The presenter is built with this activity as its view. It supplies the last
 * account through getLastAccount, and the view methods showLastAccount, showAccountList,
 * onLoginSuccess and toOtherLogin take its results. onCreate looks up views before wiring
 * listeners and before initAccount, because showLastAccount writes into those views. Back press
 * and the close button both report a cancelled login through CallbackHelper and finish.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.QuickLoginContract;
import com.valrovan.official.contract.impl.QuickLoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.DateUtil;
import com.valrovan.official.vo.UserBean;

public class QuickLoginActivity extends BaseActivity implements QuickLoginContract.View {
	
	/**
	 * Created in the constructor, so it exists before any view is looked up; the activity is
	 * passed as both of its arguments.
	 */
	private QuickLoginContract.Presenter mQuickLoginPresenter; //QuickLoginActivity的控制器
	
	// 界面元素
	private Button mLoginBtn; // 点击登录按钮
	private RelativeLayout mCloseBtn; // 点击关闭按钮
	private LinearLayout mShowLyAccountList; //点击展开用户列表
	private TextView mToOtherAccountTv; // 点击使用其他账号登录

	/**
	 * Anchor for the drop-down: the popup takes its width and is shifted up by its height so that
	 * it covers this block.
	 */
	private LinearLayout mLastAccountView; // 最后一次登录的信息全部包容在这个标签内
	/**
	 * Built in setupViews with width and height 0 and as focusable; showAccountList sets its size
	 * each time before showing it.
	 */
	private PopupWindow mDropdownWindow; // 用于展示当前所有可登录账号
	private ListView mAccountListView; // 下拉框中的账号列表

	private ImageView mLogo; // 展示logo

	// 用于响应登录界面的单击事件
	private LoginActivityEvent mEvent;

	private static final String EXTRA_USERNAME = "extra_username";
	private static final String EXTRA_TOKEN = "extra_token";

	/**
	 * Starts the screen with no extras; the account shown always comes from the presenter, not
	 * from the intent.
	 */
	public static void startLogin(Activity activity) {
		Intent intent = new Intent(activity, QuickLoginActivity.class);
		activity.startActivity(intent);
	}

	public QuickLoginActivity() {
		mQuickLoginPresenter = new QuickLoginPresenter(this, this);
		mEvent = new LoginActivityEvent();
	}

	@Override
	public void onBackPressed() {
		// Back does not call the default behaviour: like the close button, it reports a login
		// failure with the cancel text and then finishes.
		mEvent.back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln5_login_quick"));
		setupViews();
		setListener();
		initAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes only when a started activity returns requestCode 11 together with resultCode 1;
		// any other result leaves this screen open.
		if (requestCode == 11 && resultCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAccount() {
		getIntent();
		// The presenter's last account decides whether this screen stays: null sends the user to
		// the index screen.
		showLastAccount(mQuickLoginPresenter.getLastAccount());
	}

	@Override
	public void onLoginSuccess(UserBean userBean) {
		// The logged-in user is passed to checkCert first, and the screen finishes after that call
		// returns.
		checkCert(userBean);
		finish();
	}

	/**
	 * 显示账号列表
	 */
	@Override
	public void showAccountList(DropdownAdapter adapter) {
		// Width is read when the list is requested, after layout, so the popup matches the
		// laid-out width of the last-account block.
		int width = mLastAccountView.getWidth();
		if (mDropdownWindow != null) {
			mDropdownWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mDropdownWindow.setWidth(width);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// The negative y offset lifts the popup by the block's height so it opens over the
				// block instead of below it; below KitKat the popup is never shown, though the
				// adapter is still set.
				mDropdownWindow.showAsDropDown(mLastAccountView, 0, -mLastAccountView.getHeight(), 0);
			}
		}
		mAccountListView.setAdapter(adapter);
	}

	private void setupViews() {
		mLoginBtn = (Button) findViewById(id("ln5_btn_login_quick_login"));
		mCloseBtn = (RelativeLayout) findViewById(id("ln5_imb_login_quick_close"));
		mShowLyAccountList = (LinearLayout) findViewById(id("ln5_ly_show_account_list"));
		mToOtherAccountTv = (TextView) findViewById(id("ln5_tv_other_account_login"));
		
		mLastAccountView = (LinearLayout) findViewById(id("ln5_rly_login_quick_last"));
		
		// Inflated without a parent, so the popup's own width and height, not the XML root's
		// layout params, decide its size.
		View mDropdownView = LayoutInflater.from(this).inflate(layout("ln5_account_list_window"), null, false);
		mAccountListView = (ListView) mDropdownView.findViewById(id("ln5_lv_account_list"));
		
		mLogo = (ImageView) findViewById(id("ln5_imv_login_quick_logo"));
		
		// Focusable, so while open the popup takes touches and the back key.
		mDropdownWindow = new PopupWindow(mDropdownView, 0, 0, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			mDropdownWindow.setOutsideTouchable(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
			// A background drawable holding no bitmap draws nothing but gives the popup a
			// background, which outside-touch dismissal needs on older platforms.
			mDropdownWindow.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
		}
		//判断是否隐藏logo
		if (ValroVanContext.initResultBean.isHideAllValroVan) {
			mLogo.setVisibility(View.INVISIBLE);
		}
		mDropdownWindow.setAnimationStyle(style("ln4_style_window_dropdown"));
		mDropdownWindow.setOnDismissListener(mEvent);
	}

	private void setListener() {
		mLoginBtn.setOnFocusChangeListener(mEvent);
		mCloseBtn.setOnClickListener(mEvent);
		mLoginBtn.setOnClickListener(mEvent);
		mShowLyAccountList.setClickable(true);
		mShowLyAccountList.setOnClickListener(mEvent);
		mToOtherAccountTv.setOnClickListener(mEvent);
	}

	@Override
	public void showLastAccount(UserBean lastUser) {
		// Any open drop-down is closed first, so showing a new account also hides the list.
		if (mDropdownWindow != null && mDropdownWindow.isShowing()) {
			mDropdownWindow.dismiss();
		}

		if (lastUser == null) {
			// With no saved account there is nothing to log in with, so the index screen opens
			// with false and this screen finishes.
			IndexActivity.startIndex(QuickLoginActivity.this,false);
			finish();
		} else {
			TextView mUserAccountTextView = (TextView) findViewById(id("ln5_tv_login_quick_account"));
			mUserAccountTextView.setText(lastUser.getAccount());

			long mLastUseTimes = lastUser.getLast_time();
			TextView mLastDateTextView = (TextView) findViewById(id("ln5_tv_login_quick_last_date"));
			// A last time of 0 shows the label alone, with no date appended.
			mLastDateTextView.setText(string("ln5_login_last_time") + (mLastUseTimes != 0 ? DateUtil.timeMillis2Date(mLastUseTimes) : ""));

			//设置账号类型
			if (lastUser.getAccount_type() == 3){
				findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_phone_account"));
			} else if (lastUser.getAccount_type() == 2){
				findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_normal_account"));
			} else {
				findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_guest_account"));
			}
			// The list toggle and its arrow become visible only once an account has been shown.
			findViewById(id("ln5_ly_show_account_list")).setVisibility(View.VISIBLE);
			findViewById(id("ln5_imv_account_list")).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void toOtherLogin(){
		// Same call as the redirect in showLastAccount but with true, and this screen stays open
		// underneath.
		IndexActivity.startIndex(QuickLoginActivity.this,true);
	}

	/**
	 * 用于响应当前登录界面的 单击事件
	 */
	private class LoginActivityEvent implements View.OnClickListener, 
	View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {

		/**
		 * 单击事件
		 */
		@Override
		public void onClick(View clickedView) {
			// Views are matched by id, so each listened view needs a distinct id.
			if (clickedView.getId() == mLoginBtn.getId()) {
				mQuickLoginPresenter.quickLogin();
			} else if (clickedView.getId() == mShowLyAccountList.getId()) {
				mQuickLoginPresenter.getAccountList();
			} else if (clickedView.getId() == mToOtherAccountTv.getId()) {
				toOtherLogin();
			} else if (clickedView.getId() == mCloseBtn.getId()) {
				// Reports failure code -102 with the cancel text before finishing, exactly as
				// back() does.
				CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
                                finish();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		}

		@Override
		public void onFocusChange(View key, boolean hasFocused) {
		}

		@Override
		public void onDismiss() {
		}

		void back() {
			CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
			finish();
		}
	}
	
}
