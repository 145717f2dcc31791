/*
 * Runnable that passes the stored activity to sdk.mAgent.login when run.
 */
package com.valrovan.sdk.open;

import android.app.Activity;

class LoginRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final Activity activity;

	LoginRunnable(ValroVanSdk sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void run() {
		sdk.mAgent.login(activity);
	}
}
