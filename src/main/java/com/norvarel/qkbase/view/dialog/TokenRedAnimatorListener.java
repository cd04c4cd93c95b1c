/*
 * Forwards each ValueAnimator frame to TokenRedDialog.applyAnimationFrame together with a fixed
 * index, so the dialog can tell apart updates from animators created with different indices.
 */
package com.norvarel.qkbase.view.dialog;

import android.animation.ValueAnimator;

final class TokenRedAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

	private final TokenRedDialog dialog;
	private final int index;

	private TokenRedAnimatorListener(TokenRedDialog dialog, int index) {
		this.dialog = dialog;
		this.index = index;
	}

	public static ValueAnimator.AnimatorUpdateListener create(TokenRedDialog dialog, int index) {
		return new TokenRedAnimatorListener(dialog,index);
	}

	@Override public void onAnimationUpdate(ValueAnimator animation) {
		dialog.applyAnimationFrame(index, animation);
	}
}
