/*
 * Shows a payment dialog and asks the presenter for the list of payment channels, using an amount
 * converted from fen to yuan. The presenter answers through the PayContract.View callbacks:
 * onGetChannelList builds one tappable tile per channel, sizes the dialog, and only then makes it
 * visible. Tapping a tile routes the order to the UPACP, Alipay or web-order path of the
 * presenter, and each success callback launches that payment. Closing, going back, a returned
 * UPACP result or a failed launch is reported to the caller through CallbackHelper, with -102 for
 * cancel and -106 for failure.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.contract.impl.PayPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.sdkp.APAssist;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 支付对话框
 */
@Deprecated
public class PyActivity extends BaseActivity implements PayContract.View {

	// 支付所需要的参数
	public static final String EXTRA_ORDER_ID = "orderId";
	/**
	 * Every key is written by startGetPayChannel and read back by initParam under the same
	 * constant, so a renamed value on one side alone reaches the dialog as null or as the default.
	 */
	public static final String EXTRA_GOOD_NAME = "goodName";
	public static final String EXTRA_AMOUNT = "amount";
	public static final String EXTRA_SERVER_NO = "serverNo";
	public static final String EXTRA_ROLE_NAME = "roleName";
	public static final String EXTRA_EXTENSION = "extension";
	public static final String EXTRA_IS_FIXED = "is_fixed";
	public static final String EXTRA_ROLE_LEVEL = "role_level";
	public static final String EXTRA_ROLE_ID = "roleId";

	/**
	 * Tile count that fits without arrows in landscape; onGetChannelList picks it only when the
	 * screen is wider than it is tall.
	 */
	private static final int PAY_CHANNEL_MAX_LAND = 5;
	/**
	 * Tile count shown without arrows in portrait, and also the divisor for every tile's width in
	 * both orientations, so a landscape strip still sizes tiles as thirds of the scroll view.
	 */
	private static final int PAY_CHANNEL_MAX_PORT = 3;

	// 支付参数
	private String mOrderId;
	private String mGoodName;
	/**
	 * Amount in fen, for example 650 for ¥6.5; onGetChannelList overwrites it with the presenter's
	 * amount, and that value is what later orders and the UPACP success result carry.
	 */
	private long mAmount;
	private String mServerNo;
	private String mRoleName;
	private String mExtension;
	private boolean mIsFixed;

	private String mRoleLevel;

	private String mRoleId;

	// 图层
	private RelativeLayout mBgLayout;
	private ImageButton mCloseBtn;

	// 大分类
	private TextView mInfoGoodnameTxt; // 商品名称
	private TextView mInfoAmountTxt; // 商品价格
	private TextView mInfoAccountTxt; // 用户账号

	// 支付通道
	HorizontalScrollView mScroll;
	private LinearLayout mScrollLayout;
	ImageButton mLeftBtn;
	ImageButton mRightBtn;

	private PayContract.Presenter mPresenter;
	private TextView mTipsTxt;
	private TextView mQqTxt;
	private TextView mWeixinTxt;
	private TextView mPhoneTxt;

	public PyActivity() {
		// The presenter is created in the constructor, so it already exists when onCreate calls
		// getPayChannelList; this activity is passed for both constructor arguments.
		mPresenter = new PayPresenter(this, this);
	}

	/**
	 * Only packs the arguments into extras and starts the dialog; nothing is checked here, so a
	 * null string arrives in initParam as null.
	 */
	public static void startGetPayChannel(Context context, final String orderId, final String goodName,
                                          final long amount, final String serverNo, final String roleId,
                                          final String roleName, final String roleLevel,  final String extension,
                                          final boolean isFixed) {
		Intent intent = new Intent(context, PyActivity.class);
		intent.putExtra(PyActivity.EXTRA_ORDER_ID, orderId);
		intent.putExtra(PyActivity.EXTRA_GOOD_NAME, goodName);
		intent.putExtra(PyActivity.EXTRA_AMOUNT, amount);
		intent.putExtra(PyActivity.EXTRA_SERVER_NO, serverNo);
		intent.putExtra(PyActivity.EXTRA_ROLE_NAME, roleName);
		intent.putExtra(PyActivity.EXTRA_EXTENSION, extension);
		intent.putExtra(PyActivity.EXTRA_IS_FIXED, isFixed);
		intent.putExtra(PyActivity.EXTRA_ROLE_LEVEL, roleLevel);
		intent.putExtra(PyActivity.EXTRA_ROLE_ID, roleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initParam must run before setupView, which displays the good name and amount, and
		// setupView must run before the channel request because the presenter's callbacks write
		// into the views it binds; 650 fen is requested as "6.5".
		super.onCreate(savedInstanceState);

		// 设置
		setContentView(layout("ln4_py"));

		// 初始化参数
		initParam();

		// 初始化视图
		setupView();

		// 请求支付渠道 (金额以元传入, 单位: 分 --> 元)
		mPresenter.getPayChannelList(String.valueOf((double) mAmount / 100));
	}

	/**
	 * 初始化视图
	 */
	private void setupView() {

		// 图层
		mBgLayout = (RelativeLayout) findViewById(id("ln4_py_bg_layout"));
		mCloseBtn = (ImageButton) findViewById(id("ln4_py_close_btn"));

		// 大分类
		mInfoGoodnameTxt = (TextView) findViewById(id("ln4_py_info_goodname_txt"));
		mInfoAmountTxt = (TextView) findViewById(id("ln4_py_info_amount_txt"));
		mInfoAccountTxt = (TextView) findViewById(id("ln4_py_info_account_txt"));

		// 支付通道
		mScroll = (HorizontalScrollView) findViewById(id("ln4_py_scroll"));
		mScrollLayout = (LinearLayout) findViewById(id("ln4_py_scroll_layout"));
		mLeftBtn = (ImageButton) findViewById(id("ln4_py_left_btn"));
		mRightBtn = (ImageButton) findViewById(id("ln4_py_right_btn"));

		mTipsTxt = (TextView) findViewById(id("ln4_py_tips_txt"));

		// 联系方式
		mQqTxt = (TextView) findViewById(id("ln4_py_qq_txt"));
		mWeixinTxt = (TextView) findViewById(id("ln4_py_weixin_txt"));
		mPhoneTxt = (TextView) findViewById(id("ln4_py_phone_txt"));

		// One listener serves the close button and all three contact rows and tells them apart by
		// view id.
		PayChannelEvent event = new PayChannelEvent();
		mCloseBtn.setOnClickListener(event);

		// 大分类
		mInfoGoodnameTxt.setText(mGoodName);
		// The fen value is divided as a double, so 600 shows as ¥6.0 and 650 as ¥6.5.
		mInfoAmountTxt.setText("￥" + String.valueOf((double) mAmount/100)); // 单位: 分 --> 元
		// With no logged-in user the account line is left blank rather than failing.
		mInfoAccountTxt.setText(ValroVanContext.currentUser == null ? "" : ValroVanContext.currentUser.getAccount());

		// 联系方式
		if (ValroVanContext.initResultBean.qq != null && !"".equals(ValroVanContext.initResultBean.qq)) {
			mQqTxt.setText(ValroVanContext.initResultBean.txt_qq + "：" + ValroVanContext.initResultBean.qq);
			mQqTxt.setOnClickListener(event);
		} else {
			mQqTxt.setVisibility(View.GONE);
		}
		if (ValroVanContext.initResultBean.weixin != null && !"".equals(ValroVanContext.initResultBean.weixin)) {
			mWeixinTxt.setText(ValroVanContext.initResultBean.txt_weixin + "：" + ValroVanContext.initResultBean.weixin);
			mWeixinTxt.setOnClickListener(event);
		} else {
			mWeixinTxt.setVisibility(View.GONE);
		}
		if (ValroVanContext.initResultBean.phone != null && !"".equals(ValroVanContext.initResultBean.phone)) {
			mPhoneTxt.setText(ValroVanContext.initResultBean.txt_phone + "：" + ValroVanContext.initResultBean.phone);
			mPhoneTxt.setOnClickListener(event);
		} else {
			mPhoneTxt.setVisibility(View.GONE);
		}

		// Kept invisible until onGetChannelList has filled and sized the channel strip, so the
		// dialog never appears with an empty strip.
		mBgLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化参数
	 */
	private void initParam() {
		mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		mGoodName = getIntent().getStringExtra(EXTRA_GOOD_NAME);
		// A missing amount becomes 0, which is requested as "0.0".
		mAmount = getIntent().getLongExtra(EXTRA_AMOUNT, 0);
		mServerNo = getIntent().getStringExtra(EXTRA_SERVER_NO);
		mRoleName = getIntent().getStringExtra(EXTRA_ROLE_NAME);
		mExtension = getIntent().getStringExtra(EXTRA_EXTENSION);
		// A missing flag defaults to true.
		mIsFixed = getIntent().getBooleanExtra(EXTRA_IS_FIXED, true);
		mRoleLevel = getIntent().getStringExtra(EXTRA_ROLE_LEVEL);
		mRoleId = getIntent().getStringExtra(EXTRA_ROLE_ID);
	}

	@Override
	public void onGetCoinInfo(PayChannel payChannel) {

		// Presenter callback; only the tips text is taken from the channel data.
		mTipsTxt.setText(payChannel.getLnTips());
	}

	/**
	 * Builds the channel strip from the presenter's list. The visible limit is 3 in portrait or 5
	 * in landscape, but each tile is a third of the scroll view's current width, for example 900
	 * px gives 300 px tiles. At most 3 channels are centred with the arrows hidden. Four or five
	 * in landscape are centred, the dialog is widened by the extra tiles and the arrows are
	 * collapsed to zero width. Anything more is left-aligned, widened to the landscape limit and
	 * paged with the arrows. An empty list takes the first branch and shows an empty strip.
	 */
	@Override
	public void onGetChannelList(long amount, List<PayChannel.ChannelInfo> channelInfoList) {

		int portChannelNum = PAY_CHANNEL_MAX_PORT;
		int screenW = AndroidUtil.getScreenPixWidth(this);
		int screenH = AndroidUtil.getScreenPixHeight(this);
		if (screenW > screenH) {
			portChannelNum = PAY_CHANNEL_MAX_LAND;
		}

		// 保存充值金额，防止越改
		this.mAmount = amount;

		// 计算item宽度
		int scrollWidth = mScroll.getWidth();
		int visiableNum = PAY_CHANNEL_MAX_PORT;
		int itemWidth = scrollWidth / visiableNum;

		// Old tiles are cleared first, so a repeated callback replaces the strip instead of
		// appending to it.
		mScrollLayout.removeAllViews();
		OnPayChannelSelect onPayChannelSelect = new OnPayChannelSelect();
		for (PayChannel.ChannelInfo channelInfo : channelInfoList) {
			// 构建
			View selector = getLayoutInflater().inflate(layout("ln4_py_selector"), null);

			// 设置值
			ImageView icon = (ImageView) selector.findViewById(id("ln4_py_selector_img"));
			TextView name = (TextView) selector.findViewById(id("ln4_py_selector_txt"));
			// A supplied bitmap takes priority over the resource id.
			if (null == channelInfo.getIconResBmp()) {
				icon.setImageResource(channelInfo.getIconResId());
			} else {
				icon.setImageBitmap(channelInfo.getIconResBmp());
			}
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			name.setText(channelInfo.getName());
			// tag
			selector.setTag(channelInfo);

			// 设置item布局
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			selector.setLayoutParams(layoutParams);

			// 放到布局
			mScrollLayout.addView(selector);

			// 点击事件
			selector.setOnClickListener(onPayChannelSelect);
		}

		// 对切换按钮，切换处理
		int channelN = channelInfoList.size();
		if (channelN <= PAY_CHANNEL_MAX_PORT) {
			FrameLayout.LayoutParams scrollparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			scrollparams.gravity = Gravity.CENTER;
			mScrollLayout.setLayoutParams(scrollparams);

			// 隐藏
			mLeftBtn.setVisibility(View.INVISIBLE);
			mRightBtn.setVisibility(View.INVISIBLE);
		} else if (channelN <= portChannelNum) {
			FrameLayout.LayoutParams scrollparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			scrollparams.gravity = Gravity.CENTER;
			mScrollLayout.setLayoutParams(scrollparams);

			// 调整大小
			ViewGroup.LayoutParams layoutParams = mBgLayout.getLayoutParams();
			int extraChannels = channelN - PAY_CHANNEL_MAX_PORT;
			layoutParams.width = layoutParams.width + extraChannels * itemWidth - mLeftBtn.getWidth() - mRightBtn.getWidth();

			// 隐藏
			mLeftBtn.setVisibility(View.INVISIBLE);
			mRightBtn.setVisibility(View.INVISIBLE);

			mLeftBtn.getLayoutParams().width = 0;
			mRightBtn.getLayoutParams().width = 0;
		} else {
			FrameLayout.LayoutParams scrollparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			scrollparams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			mScrollLayout.setLayoutParams(scrollparams);

			// 调整大小
			ViewGroup.LayoutParams layoutParams = mBgLayout.getLayoutParams();
			// The dialog grows only to the landscape limit, never to the full count. In landscape
			// with 300 px tiles it gains 2 × 300 = 600 px; in portrait the extra is 0.
			int extraChannels = portChannelNum - PAY_CHANNEL_MAX_PORT;
			layoutParams.width = layoutParams.width + extraChannels * itemWidth;

			// 显示
			mLeftBtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
		}

		// 按钮事件
		OnPayChannelShift onPayChannelShift = new OnPayChannelShift(channelInfoList.size());
		mLeftBtn.setOnClickListener(onPayChannelShift);
		mRightBtn.setOnClickListener(onPayChannelShift);

		// 关闭滚动边缘效果
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} else {
			mScroll.setFadingEdgeLength(0);
		}

		// 显示图层
		mBgLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Pages the strip by whole tiles when an arrow is tapped, and blocks further taps for 250 ms
	 * so smooth scrolls do not pile up on a stale scroll position.
	 */
	class OnPayChannelShift implements View.OnClickListener {

		private int channelSize;

		public OnPayChannelShift(int channelSize) {
			this.channelSize = channelSize;
		}

		@Override
		public void onClick(View v) {
			// The tile width is recomputed from the laid-out strip, and the offset is how far the
			// scroll sits inside the current tile. With 300 px and scrollX 450 the offset is 150:
			// left scrolls by -450 to 0, right scrolls by 300 + 300 - 150 = 450 to 900.
			int itemWidth = mScrollLayout.getWidth() / channelSize;
			int itemOffset = mScroll.getScrollX() % itemWidth;

			if (v.getId() == mLeftBtn.getId()) {
				mScroll.smoothScrollBy((-itemOffset - itemWidth), 0);
				shiftDelay();
			} else if (v.getId() == mRightBtn.getId()) {
				shiftDelay();
				int off = itemOffset == 0 ? itemWidth : itemWidth + itemWidth - itemOffset;
				mScroll.smoothScrollBy(off, 0);
			}
		}

		/**
		 * 避免连续点击
		 */
		private void shiftDelay() {
			// The scroll view is disabled too, so dragging cannot change scrollX while a
			// programmatic scroll is running.
			mLeftBtn.setEnabled(false);
			mRightBtn.setEnabled(false);
			mScroll.setEnabled(false);

			mScroll.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLeftBtn.setEnabled(true);
					mRightBtn.setEnabled(true);
					mScroll.setEnabled(true);
				}
			}, 250);

		}

	};

	/**
	 * 支付选择的回调
	 */
	private class OnPayChannelSelect implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			PayChannel.ChannelInfo channelInfo = (PayChannel.ChannelInfo) v.getTag();
			onSelectPayChannel(channelInfo);
		}

		/**
		 * SDK channels are told apart by their identify string, and each gets its own order call
		 * with the client identify. Non-SDK channels all go through the web order. Every path uses
		 * mAmount as last set by onGetChannelList.
		 */
		private void onSelectPayChannel(PayChannel.ChannelInfo channelInfo) {
			if (channelInfo.isSdk()) {
				if (PayChannel.PAY_TYPE_UPACP.equals(channelInfo.getIdentify())) {

					mPresenter.placeUPPayOrder(mOrderId, mGoodName, mAmount, channelInfo.getClientIdentify(),
							mServerNo, mRoleId, mRoleName, mRoleLevel, mExtension);
				} else if (PayChannel.PAY_TYPE_ALIPAY.equals(channelInfo.getIdentify())) {

					mPresenter.placeAliPayOrder(mOrderId, mGoodName, mAmount, channelInfo.getClientIdentify(),
							mServerNo, mRoleId, mRoleName, mRoleLevel, mExtension);
				} else if (PayChannel.PAY_TYPE_WECHAT.equals(channelInfo.getIdentify())) {
				}
			} else {
				// 网页支付渠道: 请求下单
				mPresenter.placeNewOrder(mOrderId, mGoodName, mAmount, mServerNo, mRoleId, mRoleName, mRoleLevel, mExtension);
			}
		}
	}

	// 显示支付窗口
	@Override
	public void onPlacenNewOrderSucc(String paycode_wap, String hackjs, long amount) {

		// The web screen reports the payment outcome itself, so this dialog closes without calling
		// CallbackHelper.
		PyWebViewActivity.startPay(this, paycode_wap, hackjs, amount);
		finish();
	}

	/**
	 * Loads a class by a name held as character codes and calls a method on it, also named by
	 * character codes, with this activity, two nulls, the order number and the good name. A
	 * missing class, a missing method or an exception thrown inside the call all end as a -106
	 * failure.
	 */
	@Override
	public void onPlaceUPPayOrderSucc(String tn, String goodName, long money, String identify) {

		// 银联调起
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = Class
					.forName(StringUtils.charImplode(new int[]{99, 111, 109, 46, 117, 110, 105, 111,
                            110, 112, 97, 121, 46, 85, 80, 80, 97, 121, 65, 115, 115, 105, 115, 116, 69, 120}));
			Class[] parameterTypes = new Class[]{Context.class, String.class, String.class, String.class, String.class};
			@SuppressWarnings("unchecked")
			Method method = clazz.getMethod(StringUtils.charImplode(new int[]{115, 116, 97, 114, 116, 80, 97, 121}), parameterTypes);
			// Invoked with a null receiver, so the target has to be a static method.
			method.invoke(null, this, null, null, tn, goodName);
		} catch (Exception e) {
			// 库不存在，或者方法不存在
			e.printStackTrace();
			CallbackHelper.onChargeFailure(-106, string("ln4_py_up_not_support"));
		}
	}

	// 支付宝调起
	@Override
	public void onPlaceAliPayOrderSucc(String tn, String appid, String privateKey, String subject, String body,
			String goodName, long money, String identify) {
		// Surrounding whitespace is trimmed from key, order number and app id, and nulls pass
		// through unchanged. doPay receives this dialog's good name with the server's money value.
		privateKey = privateKey != null ? privateKey.trim() : privateKey;
		tn = tn != null ? tn.trim() : tn;
		appid = appid != null ? appid.trim() : appid;
		APAssist.newInstance(this, appid, privateKey, subject, body, goodName).doPay(tn, mGoodName,
                string("ln4_py_py_tips"), money);
	}

	@Override
	public void onShowNotice(String msg) {
		// A null message shows no notice.
		if (msg != null) {
			NoticeDialogActivity.showNoticeDialog(this, string("ln4_py_bulletin"), msg, null);
		}
	}

	/**
	 * Routes clicks by view id. Close finishes the dialog and reports -102; QQ and WeChat values
	 * go to systemCopy with a toast of the copied string plus the caption; the phone value goes to
	 * systemCall.
	 */
	private class PayChannelEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mCloseBtn.getId() == v.getId()) {
                PyActivity.this.finish();
				CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
			} else if (mQqTxt.getId() == v.getId()) {
				copy(ValroVanContext.initResultBean.qq, ValroVanContext.initResultBean.txt_qq);
			} else if (mWeixinTxt.getId() == v.getId()) {
				copy(ValroVanContext.initResultBean.weixin, ValroVanContext.initResultBean.txt_weixin);
			} else if (mPhoneTxt.getId() == v.getId()) {
				call(ValroVanContext.initResultBean.phone);
			}
		}

		void call(String phone) {
			systemCall(phone);
		}

		void copy(String qq, String lable) {
			systemCopy(qq);
			Toast.makeText(PyActivity.this, string("ln4_py_copied") + lable, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always reports -102, whatever stage the payment reached.
		super.onBackPressed();

		CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles a returned pay_result extra, compared ignoring case. "success" reports mAmount
		// with the UPACP identify, "fail" reports -106 and "cancel" reports -102. Any non-null
		// value closes the dialog, even an unrecognised one, which reports nothing. A null Intent
		// or a missing extra leaves the dialog open.
		super.onActivityResult(requestCode, resultCode, data);

		// 银联支付结果
		if (null == data) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		if (str != null) {
			if (str.equalsIgnoreCase("success")) {
				PayResult payResult = new PayResult();
				payResult.setAmount(mAmount);
				payResult.setPayIdentify(PayChannel.PAY_TYPE_UPACP);
				CallbackHelper.onChargeSuccess(payResult);
			} else if (str.equalsIgnoreCase("fail")) {
				CallbackHelper.onChargeFailure(-106, string("ln4_py_fail"));
			} else if (str.equalsIgnoreCase("cancel")) {
				CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
			}
			finish();
		}
	}

}
