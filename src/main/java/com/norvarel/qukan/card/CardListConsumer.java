/*
 * Casts each emitted value to a raw List before handing it to the owning CardManager's saveCards,
 * so a value of any other type fails with ClassCastException.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Stores each emitted card list through CardManager.saveCards.
 */
final class CardListConsumer implements Consumer {
	private final CardManager owner;

	private CardListConsumer(CardManager owner) {
		this.owner = owner;
	}

	public static Consumer create(CardManager owner) {
		return new CardListConsumer(owner);
	}

	@Override
	public void accept(Object value) {
		this.owner.saveCards((List) value);
	}
}
