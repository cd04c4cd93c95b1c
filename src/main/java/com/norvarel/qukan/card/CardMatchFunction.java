package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Takes a card list and a query once, then resolves each CardModel against them through
 * CardManager.bindCardCompletable.
 */
final class CardMatchFunction implements Function {
	private final CardManager owner;
	private final List cards;
	private final String query;

	private CardMatchFunction(CardManager owner, List cards, String query) {
		this.owner = owner;
		this.cards = cards;
		this.query = query;
	}

	public static Function create(CardManager owner, List cards, String query) {
		return new CardMatchFunction(owner, cards, query);
	}

	@Override
	public Object apply(Object value) throws Exception {
		return this.owner.bindCardCompletable(this.cards, this.query, (CardModel) value);
	}
}
