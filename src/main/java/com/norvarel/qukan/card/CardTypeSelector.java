package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

import io.reactivex.functions.Function;

/**
 * Groups cards by CardManager.getCardType. It holds no state, so one instance is shared.
 */
final class CardTypeSelector implements Function {
	private static final CardTypeSelector INSTANCE = new CardTypeSelector();

	private CardTypeSelector() {
	}

	public static Function getInstance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object value) throws Exception {
		return CardManager.getCardType((CardModel) value);
	}
}
