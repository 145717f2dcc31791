/*
 * Runnable that, when run, hands the stored activity and exit listener to sdk.mAgent.exit, so an
 * exit request can be posted and run later.
 */
package com.valrovan.sdk.open;

import android.app.Activity;

class ExitRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final Activity activity;
	private final CallbackHandler.OnExitListener listener;

	ExitRunnable(ValroVanSdk sdk, Activity activity, CallbackHandler.OnExitListener listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		sdk.mAgent.exit(activity, listener);
	}
}
