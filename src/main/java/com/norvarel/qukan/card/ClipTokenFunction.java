/*
 * First mapping step of the TokenManager clipboard check: the Integer seed it receives is ignored
 * and replaced by the clipboard text from fetchClipboardToken.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Function;

final class ClipTokenFunction implements Function {
	private final TokenManager owner;

	private ClipTokenFunction(TokenManager owner) {
		this.owner = owner;
	}

	public static Function create(TokenManager owner) {
		return new ClipTokenFunction(owner);
	}

	@Override
	public Object apply(Object value) throws Exception {
		return this.owner.fetchClipboardToken((Integer) value);
	}
}
