package com.valrovan.sdk.open;

import android.content.Context;

/**
 * 在UI线程发起支付：参数按顺序原样交给 SdkAgent.charge
 */
class ChargeRunnable implements Runnable {

	private final ValroVanSdk sdk;
	private final Context context;
	private final String serverId;
	private final String orderId;
	private final long gold;
	private final String itemId;
	private final String itemName;
	private final String ratio;
	private final boolean isRun;
	private final String ext;
	private final String ext_1;
	private final String ext_2;
	private final CallbackHandler.OnChargeListener listener;

	ChargeRunnable(ValroVanSdk sdk, Context context, String serverId, String orderId, long gold,
			String itemId, String itemName, String ratio, boolean isRun, String ext, String ext_1,
			String ext_2, CallbackHandler.OnChargeListener listener) {
		this.sdk = sdk;
		this.context = context;
		this.serverId = serverId;
		this.orderId = orderId;
		this.gold = gold;
		this.itemId = itemId;
		this.itemName = itemName;
		this.ratio = ratio;
		this.isRun = isRun;
		this.ext = ext;
		this.ext_1 = ext_1;
		this.ext_2 = ext_2;
		this.listener = listener;
	}

	@Override
	public void run() {
		sdk.mAgent.charge(context, serverId, orderId, gold, itemId, itemName, ratio, isRun, ext,
				ext_1, ext_2, listener);
	}
}
