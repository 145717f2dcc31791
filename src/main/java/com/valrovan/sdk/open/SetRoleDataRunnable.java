/*
 * Runnable that hands the stored context and role data to sdk.mAgent.setRoleData when run; it
 * holds the GameRoleBean itself, so changes made to it before the run are seen.
 */
package com.valrovan.sdk.open;

import android.content.Context;

import com.valrovan.sdk.vo.GameRoleBean;

class SetRoleDataRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final Context context;
	private final GameRoleBean data;

	SetRoleDataRunnable(ValroVanSdk sdk, Context context, GameRoleBean data) {
		this.sdk = sdk;
		this.context = context;
		this.data = data;
	}

	@Override
	public void run() {
		sdk.mAgent.setRoleData(context, data);
	}
}
