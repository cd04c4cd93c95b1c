package com.norvarel.qukan.card;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Saves each emitted card list through CardManager.saveAndEmitCards and emits its cards.
 */
final class SaveCardsFunction implements Function {
	private final CardManager owner;

	private SaveCardsFunction(CardManager owner) {
		this.owner = owner;
	}

	public static Function create(CardManager owner) {
		return new SaveCardsFunction(owner);
	}

	@Override
	public Object apply(Object value) {
		return this.owner.saveAndEmitCards((List) value);
	}
}
