package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Predicate;

/**
 * Keeps cards for which CardManager.isReadCard is true. It holds no state, so one instance is
 * shared.
 */
final class CardFilterPredicate2 implements Predicate {
	private static final CardFilterPredicate2 INSTANCE = new CardFilterPredicate2();

	private CardFilterPredicate2() {
	}

	public static Predicate getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object value) throws Exception {
		return CardManager.isReadCard((CardModel) value);
	}
}
