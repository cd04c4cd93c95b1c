/*
 * Carries a list position into a deferred share action. create stores the activity and the
 * position, and run later calls onShareItemDelayed with it. The position is therefore fixed when
 * the task is built, not when it runs.
 */
package com.norvarel.qukan.content.view.activity;

final class NewsDetailShareTask implements Runnable {
    private final NewsDetailBaseActivity activity;
    private final int position;

    private NewsDetailShareTask(NewsDetailBaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    private static Runnable newInstance(NewsDetailBaseActivity activity, int position) {
        return new NewsDetailShareTask(activity, position);
    }

    public static Runnable create(NewsDetailBaseActivity activity, int position) {
        return new NewsDetailShareTask(activity, position);
    }

    @Override
    public void run() {
        this.activity.onShareItemDelayed(this.position);
    }
}
