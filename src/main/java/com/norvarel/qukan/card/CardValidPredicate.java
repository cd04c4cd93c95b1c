/*
 * Shared stateless RxJava Predicate that casts each value to CardModel and passes it only when the
 * static CardManager.needsShow returns true.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Predicate;

final class CardValidPredicate implements Predicate {
	private static final CardValidPredicate INSTANCE = new CardValidPredicate();

	private CardValidPredicate() {
	}

	public static Predicate getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object value) throws Exception {
		return CardManager.needsShow((CardModel) value);
	}
}
