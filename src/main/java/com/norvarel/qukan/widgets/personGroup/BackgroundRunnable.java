/*
 * Runnable that loadBackground posts to the person group's message queue. When run it calls
 * runBlurBackground with the group and the background URI, so the size check happens later on the
 * UI thread, after layout has had a chance to measure the group.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.widget.LinearLayout;

final class BackgroundRunnable implements Runnable {
    private final LinearLayout personGroup;
    private final String uri;

    private BackgroundRunnable(LinearLayout personGroup, String uri) {
        this.personGroup = personGroup;
        this.uri = uri;
    }

    public static Runnable create(LinearLayout personGroup, String uri) {
        return newTask(personGroup, uri);
    }

    private static Runnable newTask(LinearLayout personGroup, String uri) {
        return new BackgroundRunnable(personGroup, uri);
    }

    @Override
    public void run() {
        InviteShareHelper.runBlurBackground(personGroup, uri);
    }
}
