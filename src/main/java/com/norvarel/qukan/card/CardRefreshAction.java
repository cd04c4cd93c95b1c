/*
 * RxJava Action whose run calls postUpdateEvent on the CardManager captured by create; it keeps no
 * other state.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Action;

final class CardRefreshAction implements Action {
	private final CardManager owner;

	private CardRefreshAction(CardManager owner) {
		this.owner = owner;
	}

	public static Action create(CardManager owner) {
		return new CardRefreshAction(owner);
	}

	@Override
	public void run() throws Exception {
		this.owner.postUpdateEvent();
	}
}
