package com.norvarel.qukan.card;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Maps each emitted card list to CardManager.filterCards.
 */
final class FilterCardsFunction implements Function {
	private final CardManager owner;

	private FilterCardsFunction(CardManager owner) {
		this.owner = owner;
	}

	public static Function create(CardManager owner) {
		return new FilterCardsFunction(owner);
	}

	@Override
	public Object apply(Object value) {
		return this.owner.filterCards((List) value);
	}
}
