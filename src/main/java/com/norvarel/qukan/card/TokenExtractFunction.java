/*
 * Mapping step of the TokenManager clipboard check that turns clipboard text into the rule's first
 * capture group through extractToken.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Function;

final class TokenExtractFunction implements Function {
	private final TokenManager owner;

	private TokenExtractFunction(TokenManager owner) {
		this.owner = owner;
	}

	public static Function create(TokenManager owner) {
		return new TokenExtractFunction(owner);
	}

	@Override
	public Object apply(Object value) {
		return this.owner.extractToken((String) value);
	}
}
