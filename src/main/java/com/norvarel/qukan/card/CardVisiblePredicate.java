/*
 * Shared stateless RxJava Predicate that casts each value to CardModel and lets it through when
 * the static CardManager.isDueForShow returns true.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Predicate;

final class CardVisiblePredicate implements Predicate {
	private static final CardVisiblePredicate INSTANCE = new CardVisiblePredicate();

	private CardVisiblePredicate() {
	}

	public static Predicate getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object value) {
		return CardManager.isDueForShow((CardModel) value);
	}
}
