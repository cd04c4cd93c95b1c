package com.norvarel.qukan.card;

import io.reactivex.functions.Consumer;

/**
 * Pipeline error handler that only prints the stack trace. Nothing is retried or reported.
 */
final class ThrowablePrintConsumer implements Consumer {
	private static final ThrowablePrintConsumer INSTANCE = new ThrowablePrintConsumer();

	private ThrowablePrintConsumer() {
	}

	public static Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object value) {
		((Throwable) value).printStackTrace();
	}
}
