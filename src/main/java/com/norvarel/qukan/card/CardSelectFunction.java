package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Takes a card list and a query once, then maps each CardModel to the result of
 * CardManager.resolveCard.
 */
final class CardSelectFunction implements Function {
	private final CardManager owner;
	private final List cards;
	private final String query;

	private CardSelectFunction(CardManager owner, List cards, String query) {
		this.owner = owner;
		this.cards = cards;
		this.query = query;
	}

	public static Function create(CardManager owner, List cards, String query) {
		return new CardSelectFunction(owner, cards, query);
	}

	@Override
	public Object apply(Object value) throws Exception {
		return this.owner.resolveCard(this.cards, this.query, (CardModel) value);
	}
}
