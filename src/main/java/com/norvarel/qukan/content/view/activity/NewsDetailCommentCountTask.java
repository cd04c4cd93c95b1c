/*
 * Wraps NewsDetailActivity.buildCommentCount in a Runnable so it can be posted or scheduled. The
 * activity is captured at creation, and each run repeats the same call.
 */
package com.norvarel.qukan.content.view.activity;

final class NewsDetailCommentCountTask implements Runnable {
    private final NewsDetailActivity activity;

    private NewsDetailCommentCountTask(NewsDetailActivity activity) {
        this.activity = activity;
    }

    private static Runnable newInstance(NewsDetailActivity activity) {
        return new NewsDetailCommentCountTask(activity);
    }

    public static Runnable create(NewsDetailActivity activity) {
        return new NewsDetailCommentCountTask(activity);
    }

    @Override
    public void run() {
        this.activity.buildCommentCount();
    }
}
