package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Predicate;

/**
 * Keeps recall cards while CardManager.hasMemberId is true. It holds no state, so one instance is
 * shared.
 */
final class RecallCardPredicate implements Predicate {
	private static final RecallCardPredicate INSTANCE = new RecallCardPredicate();

	private RecallCardPredicate() {
	}

	public static Predicate getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object value) throws Exception {
		return CardManager.hasMemberId((CardModel) value);
	}
}
