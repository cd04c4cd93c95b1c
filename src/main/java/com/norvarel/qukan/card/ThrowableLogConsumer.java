/*
 * Shared error Consumer that casts the value to Throwable and prints its stack trace, so the
 * stream's error ends there.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Consumer;

final class ThrowableLogConsumer implements Consumer {
	private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

	private ThrowableLogConsumer() {
	}

	public static Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object value) {
		((Throwable) value).printStackTrace();
	}
}
