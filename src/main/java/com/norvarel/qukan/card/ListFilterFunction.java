/*
 * Maps each emitted Boolean to the result of CardManager.buildReadFilter for the list captured at
 * creation, reusing that one list for every flag value.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Function;

import java.util.List;

final class ListFilterFunction implements Function {
	private final List list;

	private ListFilterFunction(List list) {
		this.list = list;
	}

	public static Function create(List list) {
		return new ListFilterFunction(list);
	}

	@Override
	public Object apply(Object value) throws Exception {
		return CardManager.buildReadFilter(this.list, (Boolean) value);
	}
}
