/*
 * Runnable that carries a view group and a newly built two-layer background and hands them to
 * InviteShareHelper.applyBackground when run. decodeBlurredBackground schedules it on the main
 * thread, so the background is set and animated there rather than on the loading thread.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;

final class BackgroundApplyTask implements Runnable {
    private final ViewGroup personGroup;
    private final LayerDrawable drawable;

    private BackgroundApplyTask(ViewGroup personGroup, LayerDrawable drawable) {
        this.personGroup = personGroup;
        this.drawable = drawable;
    }

    public static Runnable create(ViewGroup personGroup, LayerDrawable drawable) {
        return newTask(personGroup, drawable);
    }

    private static Runnable newTask(ViewGroup personGroup, LayerDrawable drawable) {
        return new BackgroundApplyTask(personGroup, drawable);
    }

    @Override
    public void run() {
        InviteShareHelper.applyBackground(personGroup, drawable);
    }
}
