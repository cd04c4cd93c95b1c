/*
 * Forwards every argument of the config response requested by TokenManager.requestConfig to
 * onConfigResponse, where a non-empty regex is saved and a clipboard check that was waiting for it
 * is restarted.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.utils.network.RequestManager;

final class ConfigResponseCallback implements RequestManager.ToastSuppressListener {
	private final TokenManager owner;

	private ConfigResponseCallback(TokenManager owner) {
		this.owner = owner;
	}

	public static RequestManager.ToastSuppressListener create(TokenManager owner) {
		return new ConfigResponseCallback(owner);
	}

	@Override
	public void onResponse(boolean success, int errnoCode, int extra, String data, Object result) {
		this.owner.onConfigResponse(success, errnoCode, extra, data, result);
	}
}
