/*
 * Runnable that passes the stored activity to sdk.mAgent.logout when run, so a logout can be
 * posted and run later.
 */
package com.valrovan.sdk.open;

import android.app.Activity;

class LogoutRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final Activity activity;

	LogoutRunnable(ValroVanSdk sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void run() {
		sdk.mAgent.logout(activity);
	}
}
