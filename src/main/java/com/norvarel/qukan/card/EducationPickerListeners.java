package com.norvarel.qukan.card;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.observables.GroupedObservable;

/**
 * Passes each group of cards of one type to CardManager.showRecallGroup with the captured context.
 */
final class EducationPickerListeners implements Consumer {
	private final Context context;

	private EducationPickerListeners(Context context) {
		this.context = context;
	}

	public static Consumer create(Context context) {
		return new EducationPickerListeners(context);
	}

	@Override
	public void accept(Object value) throws Exception {
		CardManager.showRecallGroup(this.context, (GroupedObservable) value);
	}
}
