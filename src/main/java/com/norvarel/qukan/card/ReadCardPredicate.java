/*
 * Shared stateless RxJava Predicate that casts each value to CardModel and passes it when the
 * static CardManager.isReadCard returns true.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Predicate;

final class ReadCardPredicate implements Predicate {
	private static final ReadCardPredicate INSTANCE = new ReadCardPredicate();

	private ReadCardPredicate() {
	}

	public static Predicate getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object value) throws Exception {
		return CardManager.isReadCard((CardModel) value);
	}
}
