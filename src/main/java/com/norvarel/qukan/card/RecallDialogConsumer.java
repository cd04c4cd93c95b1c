package com.norvarel.qukan.card;

import android.content.Context;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Shows each emitted list of recall cards through CardManager.showRecallDialog.
 */
final class RecallDialogConsumer implements Consumer {
	private final Context context;

	private RecallDialogConsumer(Context context) {
		this.context = context;
	}

	public static Consumer create(Context context) {
		return new RecallDialogConsumer(context);
	}

	@Override
	public void accept(Object value) throws Exception {
		CardManager.showRecallDialog(this.context, (List) value);
	}
}
