/*
 * Final subscriber of the TokenManager clipboard check, run on the main thread, that sends each
 * extracted token through sendTokenCheck.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Consumer;

final class TokenRequestConsumer implements Consumer {
	private final TokenManager owner;

	private TokenRequestConsumer(TokenManager owner) {
		this.owner = owner;
	}

	public static Consumer create(TokenManager owner) {
		return new TokenRequestConsumer(owner);
	}

	@Override
	public void accept(Object value) {
		this.owner.sendTokenCheck((String) value);
	}
}
