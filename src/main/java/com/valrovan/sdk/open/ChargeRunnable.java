/*
 * Captures every argument of one charge call so it can be posted as a Runnable. Nothing is checked
 * or converted here; the listener goes to the agent exactly as given.
 */
package com.valrovan.sdk.open;

import android.content.Context;

/**
 * 在UI线程发起支付：参数按顺序原样交给 SdkAgent.charge
 */
class ChargeRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final Context context;
	private final String orderId;
	private final String goodName;
	private final long amount;
	private final String serverNo;
	private final String roleName;
	private final String roleLevel;
	private final boolean isFixed;
	private final String extension;
	private final String extLabel;
	private final String notifyUrl;
	private final CallbackHandler.OnChargeListener listener;

	ChargeRunnable(ValroVanSdk sdk, Context context, String orderId, String goodName, long amount,
			String serverNo, String roleName, String roleLevel, boolean isFixed, String extension, String extLabel,
			String notifyUrl, CallbackHandler.OnChargeListener listener) {
		this.sdk = sdk;
		this.context = context;
		this.orderId = orderId;
		this.goodName = goodName;
		this.amount = amount;
		this.serverNo = serverNo;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.isFixed = isFixed;
		this.extension = extension;
		this.extLabel = extLabel;
		this.notifyUrl = notifyUrl;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The fields are final and set once, so each run uses the values from construction;
		// objects such as context are shared, not copied.
		sdk.mAgent.charge(context, orderId, goodName, amount, serverNo, roleName, roleLevel, isFixed, extension,
				extLabel, notifyUrl, listener);
	}
}
