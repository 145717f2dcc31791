/*
 * Singleton through which the game drives the channel SDK. Lifecycle events and the query calls go
 * straight to an SdkAgent. Init, login, logout, role data, exit, charge, phone binding,
 * verification and web opening are wrapped in Runnables and run on the UI thread of the stored
 * main activity. getInstance builds the instance on the first call and hands the same one back on
 * every later call, ignoring their argument. The activity used for posting is whatever
 * SdkState.currentActivity held when the instance was built.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * SDK管理类，完成业务功能调用，比如登录、切换账号、注销等
 * 
 */
public class ValroVanSdk {

	/**
	 * Built lazily by getInstance and never replaced here, so the agent and the main activity stay
	 * fixed once set.
	 */
	private static ValroVanSdk sInstance;
	/**
	 * Agent类，处理渠道初始化登录等逻辑
	 */
	SdkAgent mAgent;
	/**
	 * 正在初始化渠道Sdk
	 */
	boolean initing = false;
	/**
	 * 初始化成功
	 */
	boolean initSucc = false;
	/**
	 * 记录启动游戏的入口类，启动SDK的Activity
	 */
	Activity mMainActivity;

	private ValroVanSdk(Activity mainActivity) {
		mAgent = new SdkAgent(mainActivity);
		// The posting activity comes from SdkState, not from the argument; the argument goes only
		// to SdkAgent, so the two can differ.
		mMainActivity = SdkState.currentActivity;
	}

	/**
	 * 获取SDK单例
	 * 
	 * @param mainActivity
	 *            主游戏活动
	 */
	public synchronized static ValroVanSdk getInstance(Activity mainActivity) {
		// Synchronized so two threads calling at once cannot each build an instance; after the
		// first call the argument is ignored.
		if (sInstance == null) {
			sInstance = new ValroVanSdk(mainActivity);
		}
		return sInstance;
	}

	/**
	 * SDK初始化
	 * 
	 * @param gameActivity
	 *            游戏活动，主游戏活动
	 * @param appInfo
	 *            应用信息
	 * @param listener
	 *            初始化回调
	 */
	public void valroVanInit(final Activity gameActivity, final AppInfo appInfo,
			final CallbackHandler.OnInitListener listener) {
		// Runs on the main activity's UI thread, not on gameActivity's; InitRunnable is given this
		// instance, whose package-private mAgent, initing and initSucc fields other classes in
		// this package can reach.
		mMainActivity.runOnUiThread(new InitRunnable(this, listener,
				gameActivity, appInfo));
	}

	/**
	 * SDK请求扫描权限
	 * 
	 * @param gameActivity
	 *            主游戏Activity
	 */
	public void scan(Activity gameActivity, String notice) {

		mAgent.requestScanPermission(gameActivity, notice);

	}

	/**
	 * Activity生命周期方法，需要在对应的周期方法执行
	 */
	public void onCreate(Activity activity) {
		mAgent.onCreate(activity);
	}

	public void onStop(Activity activity) {
		mAgent.onStop(activity);

	}

	public void onDestroy(Activity activity) {
		mAgent.onDestroy(activity);

	}

	public void onResume(Activity activity) {
		mAgent.onResume(activity);

	}

	public void onPause(Activity activity) {
		mAgent.onPause(activity);
	}

	public void onStart(Activity activity) {
		// Forwards to the agent's onStart2, not onStart.
		mAgent.onStart2(activity);

	}

	public void onRestart(Activity activity) {
		mAgent.onRestart(activity);
	}

	public void onNewIntent(Intent intent) {
		mAgent.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAgent.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		mAgent.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mAgent.onConfigurationChanged(newConfig);
	}

	/**
	 * 保存活动状态，以便稍后恢复
	 */
	public void onSaveInstanceState(Bundle outState) {
		mAgent.onSaveInstanceState(outState);
	}

	/*************************     api接口      *************************************/

	/**
	 * 通知渠道SDK进行登录
	 * 
	 * @param gameActivity
	 *            游戏Activity
	 */
	public void valroVanLogin(Activity gameActivity) {
		// No result comes back from this call; login outcomes arrive through the user listener
		// registered with CallbackHandler.
		mMainActivity.runOnUiThread(new LoginRunnable(this, gameActivity));
	}

	/**
	 * 注销
	 */
	public void valroVanLogout(Activity gameActivity) {
		mMainActivity.runOnUiThread(new LogoutRunnable(this, gameActivity));
	}

	public void setRoleData(Context context, GameRoleBean data) {

		mMainActivity.runOnUiThread(new SetRoleDataRunnable(this, context, data));

	}

	/**
	 * 弹出退出界面
	 */
	@Deprecated
	public void ValroVanExit(final Activity gameActivity,
			final CallbackHandler.OnExitListener listener) {
		// Deprecated capitalised alias that behaves exactly like valroVanExit.
		valroVanExit(gameActivity, listener);
	}

	/**
	 * 弹出退出界面
	 */
	public void valroVanExit(final Activity gameActivity,
			final CallbackHandler.OnExitListener listener) {
		mMainActivity.runOnUiThread(new ExitRunnable(this, gameActivity,
				listener));
	}

	public void valroVanCharge(final Context context,final String orderId,
			final String goodName, final long amount, final String serverNo,
			final String roleName, final String roleLevel, final boolean isFixed,
			final String extension, final CallbackHandler.OnChargeListener listener) {
		// Both extLabel and notifyUrl are passed on as empty strings.
		valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, roleLevel, isFixed, extension,"", "", listener);
	}

	public void valroVanCharge(final Context context,final String orderId,
			final String goodName, final long amount, final String serverNo,
			final String roleName, final String roleLevel, final boolean isFixed,
			final String extension, final String extLabel, final CallbackHandler.OnChargeListener listener) {
		// The single extra argument is extLabel; notifyUrl is left empty. For example, passing "a"
		// gives extLabel = "a" and notifyUrl = "".
		valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, roleLevel, isFixed, extension, extLabel, "", listener);
	}

	/**
	 * 唤起支付
	 * 
	 * @param listener
	 *            支付回调函数
	 */
	public void valroVanCharge(final Context context,final String orderId,
			final String goodName, final long amount, final String serverNo,
			final String roleName, final String roleLevel, final boolean isFixed,
			final String extension, final String extLabel, final String notifyUrl,
			final CallbackHandler.OnChargeListener listener) {

		// All three overloads end here; the order details and the listener go into one
		// ChargeRunnable that is posted, so charge results arrive only through the listener.
		mMainActivity.runOnUiThread(new ChargeRunnable(this, context, orderId,
				goodName, amount, serverNo, roleName, roleLevel, isFixed, extension, extLabel,
				notifyUrl, listener));
	}

	/**
	 * 调用SDK额外方法功能，可以用于调用非标准化功能接口
	 */
	public Object valroVanInvokeMethod(Activity activity, String action,
			String param) {
		// Unlike most API calls, this and getChannelLabel run on the caller's thread and return
		// the agent's value directly.
		return mAgent.invokeMethod(activity, action, param);
	}

	/**
	 * 个人账号绑定手机
	 */
	public void valroVanBindPhone(final Activity context) {
		// Posted as an inline Runnable, so mAgent is read when it runs, not when this method is
		// called.
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.bindPhone(context);
			}
		});
	}

	/**
	 * 实名认证
	 */
	public void valroVanVerifiMobile(final Context context,
			final CallbackHandler.OnVerifiMobileListener listener) {
		mMainActivity.runOnUiThread(new VerifiMobileRunnable(this, context,
				listener));
	}

	public void valrovanOpenWeb(final Activity activity, final String url) {

		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAgent.openUrl(activity, url);
			}
		});

	}

	/**
	 * 获取渠道名称
	 */
	public String getChannelLabel(Activity gameActivity) {
		return mAgent.getChannelName(gameActivity);
	}

	@Deprecated
	private String getVertifyKey() {
		return mAgent.getVertifyKey();
	}

	/**
	 * Both spellings call the same agent method, getVertifyKey.
	 */
	private String getVerifyKey() {
		return mAgent.getVertifyKey();
	}

	@Deprecated
	private boolean isVertify() {
		return mAgent.isVertify();
	}

	/**
	 * Same agent call as the deprecated isVertify.
	 */
	private boolean isVerify() {
		return mAgent.isVertify();
	}

	private String getH5Url() {
		return mAgent.getH5Url();
	}
}
