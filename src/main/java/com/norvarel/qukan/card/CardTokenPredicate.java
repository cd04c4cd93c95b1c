/*
 * RxJava Predicate that keeps a CardModel when the static CardManager.matchesPosition accepts it
 * against the string captured at creation; each input is cast to CardModel.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Predicate;

final class CardTokenPredicate implements Predicate {
	private final String value;

	private CardTokenPredicate(String value) {
		this.value = value;
	}

	public static Predicate create(String value) {
		return new CardTokenPredicate(value);
	}

	@Override
	public boolean test(Object card) throws Exception {
		return CardManager.matchesPosition(this.value, (CardModel) card);
	}
}
