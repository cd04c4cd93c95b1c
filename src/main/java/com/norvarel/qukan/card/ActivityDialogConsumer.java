package com.norvarel.qukan.card;

import android.content.Context;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Shows each emitted list of activity cards through CardManager.showActivityDialog.
 */
final class ActivityDialogConsumer implements Consumer {
	private final Context context;

	private ActivityDialogConsumer(Context context) {
		this.context = context;
	}

	public static Consumer create(Context context) {
		return new ActivityDialogConsumer(context);
	}

	@Override
	public void accept(Object value) throws Exception {
		CardManager.showActivityDialog(this.context, (List) value);
	}
}
