/*
 * Shows a payment web page passed in by URL and injects a script tag for a given script address
 * after every page load. The page reports back through the WebViewJS.Pay methods: payStatus only
 * records a state, while payCallback records a state and closes the screen. Non-HTTP links are
 * handed to other apps. Every exit goes through finish(), which turns payState into a success or
 * failure callback to CallbackHelper.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.plugin.NotProguard;
import com.valrovan.official.vo.PayResult;

import java.util.List;

public class PyWebViewActivity extends BaseWebViewActivity implements WebViewJS.Pay {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_HACK_JS = "hackjs";
	public static final String EXTRA_PAY_MONEY = "pay_money";

	private static final int STATE_OK = 0;
	private static final int STATE_FAIL = 1;
	private static final int STATE_CANCEL = -10;
	private static final int STATE_WX_NOT_INSTALL = -11;

	/**
	 * Starts as cancel, so closing before the page reports anything gives -102. Any value other
	 * than 0, -10 or -11 is passed on as the failure code itself; for example, a page state of 1
	 * reports onChargeFailure(1, ...).
	 */
	int payState = STATE_CANCEL;

	private String mUrl;
	String mHackJs;
	private long mAmount;

	/**
	 * 加载网页支付
	 */
	public static void startPay(Context context, String url, String hackjs, long money) {
		Intent intent = new Intent(context, PyWebViewActivity.class);
		intent.putExtra(PyWebViewActivity.EXTRA_URL, url);
		intent.putExtra(PyWebViewActivity.EXTRA_HACK_JS, hackjs);
		intent.putExtra(EXTRA_PAY_MONEY, money);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 软键盘布局
		{
			// init looks up the first child of the content frame, so it relies on the layout
			// already being in place at this point.
			KeyBoardListener.getInstance(this).init();
		}

		// 初始化参数
		mUrl = getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL);
		mHackJs = getIntent().getStringExtra(PyWebViewActivity.EXTRA_HACK_JS);
		Log.i("PyWebViewActivity", "hackjs: " + mHackJs);
		mAmount = getIntent().getLongExtra(PyWebViewActivity.EXTRA_PAY_MONEY, 0);
		// 初始化布局
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("PyWebViewActivity", url);

				// The second prefix has no colon, so any URL beginning with "https" stays in the
				// WebView.
				if (!url.startsWith("http:") && !url.startsWith("https")) {
					Log.i("PyWebViewActivity", "Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (isIntentExisting(PyWebViewActivity.this, intent)) {
						startActivity(intent);
					} else if (url.startsWith("weixin://")) {
						payState = STATE_WX_NOT_INSTALL;
						finish();
					}
				} else {
					Log.i("PyWebViewActivity", "view.loadUrl(url);");
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);// 注入辅助类

				// Runs after every finished page, including each redirect, and inserts the script
				// address into the JavaScript string exactly as received.
				String jsStatement = "var script = document.createElement('script');"
						+ "script.type = 'text/javascript';" + "script.src  = '" + mHackJs + "';"
						+ "document.getElementsByTagName('head')[0].appendChild(script);";
				mWebView.loadUrl("javascript:" + jsStatement);
				Log.i("PyWebViewActivity", "javascript:" + jsStatement);
			}
		});

		mWebView.loadUrl(mUrl);

		setProgressEnable(false);

		setTitle(string("ln4_py_title"));
	}

	@Override
	public void finish() {
		// The result is reported once: a back press or a JS close after it changes nothing.
		if (isFinished()) {
			return;
		}
		// Only state 0 counts as success, and its result carries the amount from the Intent.
		if (payState == STATE_OK) {
			PayResult payResult = new PayResult();
			payResult.setAmount(mAmount);
			CallbackHelper.onChargeSuccess(payResult);
		} else if (payState == STATE_CANCEL) {
			CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
		} else if (payState == STATE_WX_NOT_INSTALL) {
			Toast.makeText(this, string("ln4_py_wx_not_install"), Toast.LENGTH_SHORT).show();
			CallbackHelper.onChargeFailure(-106, string("ln4_py_wx_not_install"));
		} else {
			CallbackHelper.onChargeFailure(payState, string("ln4_py_fail"));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The static listener would otherwise keep this finished screen until the next payment.
		KeyBoardListener.keyBoardListener = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A success already reported is kept; any other state, including a failure code from
		// payStatus, becomes cancel.
		if (payState != STATE_OK) {
			payState = STATE_CANCEL;
		}
		finish();
	}

	/**
	 * 判断有么有能处理这个intent的activity
	 */
	final boolean isIntentExisting(Context context, Intent intent) {
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		// True when at least one activity resolves the intent, with no query flags.
		return activities.size() > 0;
	}

	@NotProguard
	@JavascriptInterface
	@Override
	public void payStatus(int state) {
		// Only records the state; it is reported when back or payCallback closes the screen.
		payState = state;
	}

	@JavascriptInterface
	@NotProguard
	@Override
	public void payCallback(final int state) {
		// JavaScript interface calls arrive off the main thread, so finish is posted to the main
		// handler.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// cp回调了，说明支付完成了，需要关闭
				payState = state;

				finish();
			}
		});
	}

	@JavascriptInterface
	@NotProguard
	@Override
	public void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Resizes the content when the soft keyboard opens or closes. getInstance replaces the static
	 * instance on every call. On each global layout, the visible height is compared with the last
	 * one seen, and because that starts at 0 the first layout always applies. A gap of more than a
	 * quarter of the root height counts as the keyboard being shown. For example, root 1920 and
	 * visible 1000 gives a gap of 920, which is over 480, so the height becomes 1000; visible 1800
	 * gives a gap of 120, so the height returns to 1920.
	 */
	public static class KeyBoardListener {
		private View mChildOfContent;
		private int usableHeightPrevious;
		private FrameLayout.LayoutParams frameLayoutParams;
		private Activity activity;

		private static KeyBoardListener keyBoardListener;

		public static KeyBoardListener getInstance(Activity activity) {
			keyBoardListener = new KeyBoardListener(activity);
			return keyBoardListener;
		}

		public KeyBoardListener(Activity activity) {
			this.activity = activity;
		}

		public void init() {
			FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
			mChildOfContent = content.getChildAt(0);
			mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					possiblyResizeChildOfContent();
				}
			});
			// The cast holds because the child sits in the content FrameLayout; this same params
			// object is changed later before requestLayout.
			frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
		}

		final void possiblyResizeChildOfContent() {
			int usableHeightNow = computeUsableHeight();
			if (usableHeightNow != usableHeightPrevious) {
				int rootViewHeight = mChildOfContent.getRootView().getHeight();
				int heightDifference = rootViewHeight - usableHeightNow;
				if (heightDifference > (rootViewHeight / 4)) {
					// keyboard probably just became visible
					frameLayoutParams.height = rootViewHeight - heightDifference;
				} else {
					// keyboard probably just became hidden
					frameLayoutParams.height = rootViewHeight;
				}
				mChildOfContent.requestLayout();
				usableHeightPrevious = usableHeightNow;
			}
		}

		/**
		 * 计算内容高度
		 */
		private int computeUsableHeight() {
			Rect r = new Rect();
			mChildOfContent.getWindowVisibleDisplayFrame(r);
			// The visible window frame leaves out the area covered by the keyboard, so its height
			// shrinks while the keyboard is open.
			return (r.bottom - r.top);
		}
	}

}
