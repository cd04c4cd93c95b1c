/*
 * Clipboard change listener added by the TokenManager constructor; each primary clip change makes
 * the manager re-read and cache the device id through cacheDeviceId.
 */
package com.norvarel.qukan.card;

import android.content.ClipboardManager;

final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
	private final TokenManager owner;

	private ClipboardListener(TokenManager owner) {
		this.owner = owner;
	}

	public static ClipboardManager.OnPrimaryClipChangedListener create(TokenManager owner) {
		return new ClipboardListener(owner);
	}

	@Override
	public void onPrimaryClipChanged() {
		this.owner.cacheDeviceId();
	}
}
