/*
 * Filter step of the TokenManager clipboard check that passes text only when isValidToken finds it
 * fully matches the current rule.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Predicate;

final class TokenMatchPredicate implements Predicate {
	private final TokenManager owner;

	private TokenMatchPredicate(TokenManager owner) {
		this.owner = owner;
	}

	public static Predicate create(TokenManager owner) {
		return new TokenMatchPredicate(owner);
	}

	@Override
	public boolean test(Object value) {
		return this.owner.isValidToken((String) value);
	}
}
