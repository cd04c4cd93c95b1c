/*
 * Update listener that forwards each frame of the background fade animator to
 * InviteShareHelper.updateBackgroundAlpha. It passes along the view group and the layered drawable
 * captured at creation, and that method either sets the top layer's alpha or cancels the
 * animation. Instances come only from create, which animateBackground calls once per fade.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.animation.ValueAnimator;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;

final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ViewGroup personGroup;
    private final LayerDrawable drawable;

    private AlphaUpdateListener(ViewGroup personGroup, LayerDrawable drawable) {
        this.personGroup = personGroup;
        this.drawable = drawable;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ViewGroup personGroup, LayerDrawable drawable) {
        return newListener(personGroup, drawable);
    }

    private static ValueAnimator.AnimatorUpdateListener newListener(ViewGroup personGroup, LayerDrawable drawable) {
        return new AlphaUpdateListener(personGroup, drawable);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        InviteShareHelper.updateBackgroundAlpha(this.personGroup, this.drawable, valueAnimator);
    }
}
