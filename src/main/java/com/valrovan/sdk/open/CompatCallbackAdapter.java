/*
 * Wraps a compat listener: each callback(action) goes straight to the wrapped listener and returns
 * its value, or null when there is no listener.
 */
package com.valrovan.sdk.open;

/**
 * 将游戏的兼容回调交给分发器，同步返回游戏的结果
 */
class CompatCallbackAdapter implements CallbackHandler.ValroVanCompatListener {

	private final CallbackHandler.ValroVanCompatListener listener;

	CompatCallbackAdapter(CallbackHandler.ValroVanCompatListener listener) {
		this.listener = listener;
	}

	@Override
	public Object callback(String action) {
		return listener == null ? null : listener.callback(action);
	}
}
