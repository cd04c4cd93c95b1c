package com.norvarel.qukan.card;

import com.norvarel.qukan.lib.datasource.result.DataResult;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Takes a card list once, then saves it through CardManager.saveListToStore for each result.
 */
final class SaveCardListConsumer implements Consumer {
	private final List list;

	private SaveCardListConsumer(List list) {
		this.list = list;
	}

	public static Consumer create(List list) {
		return new SaveCardListConsumer(list);
	}

	@Override
	public void accept(Object value) throws Exception {
		CardManager.saveListToStore(this.list, (DataResult) value);
	}
}
