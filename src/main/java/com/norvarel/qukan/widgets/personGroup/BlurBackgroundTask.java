/*
 * Runnable for InviteShareHelper's single-thread executor that carries the application context,
 * image URI, target pixel size and a weak reference to the view group, and passes them to
 * decodeBlurredBackground. The size is captured on the UI thread beforehand, and the weak
 * reference lets the group be collected while the image loads.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

final class BlurBackgroundTask implements Runnable {
    private final Context context;
    private final String uri;
    private final int w;
    private final int h;
    private final WeakReference<ViewGroup> ref;

    private BlurBackgroundTask(Context context, String uri, int w, int h, WeakReference<ViewGroup> ref) {
        this.context = context;
        this.uri = uri;
        this.w = w;
        this.h = h;
        this.ref = ref;
    }

    public static Runnable create(final Context context, final String uri, final int w, final int h, WeakReference<ViewGroup> ref) {
        return newTask(context, uri, w, h, ref);
    }

    private static Runnable newTask(Context context, String uri, int w, int h, WeakReference<ViewGroup> ref) {
        return new BlurBackgroundTask(context, uri, w, h, ref);
    }

    @Override
    public void run() {
        InviteShareHelper.decodeBlurredBackground(context, uri, w,h, ref);
    }
}
