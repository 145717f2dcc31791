/*
 * Runnable that forwards the stored context and listener to sdk.mAgent.verifiMobile when run, so
 * that call can be posted and run later.
 */
package com.valrovan.sdk.open;

import android.content.Context;

class VerifiMobileRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final Context context;
	private final CallbackHandler.OnVerifiMobileListener listener;

	VerifiMobileRunnable(ValroVanSdk sdk, Context context, CallbackHandler.OnVerifiMobileListener listener) {
		this.sdk = sdk;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		sdk.mAgent.verifiMobile(context, listener);
	}
}
