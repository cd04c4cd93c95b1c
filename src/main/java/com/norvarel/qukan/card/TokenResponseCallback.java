/*
 * Carries the token that was sent, so that when the check response arrives
 * TokenManager.onCheckResponse receives it along with the response and can store it as parseToken
 * on a successful result.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.utils.network.RequestManager;

final class TokenResponseCallback implements RequestManager.ToastSuppressListener {
	private final TokenManager owner;
	private final String token;

	private TokenResponseCallback(TokenManager owner, String token) {
		this.owner = owner;
		this.token = token;
	}

	public static RequestManager.ToastSuppressListener create(TokenManager owner, String token) {
		return new TokenResponseCallback(owner, token);
	}

	@Override
	public void onResponse(boolean success, int errnoCode, int extra, String data, Object result) {
		this.owner.onCheckResponse(this.token, success, errnoCode, extra, data, result);
	}
}
