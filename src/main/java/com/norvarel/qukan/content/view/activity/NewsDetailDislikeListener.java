/*
 * Bridges DislikePopupWindow selection events to the news detail base activity. The listener keeps
 * the activity given to create. Each onSelect hands the window it received straight to
 * showDislikePopup, with no state of its own.
 */
package com.norvarel.qukan.content.view.activity;

import com.norvarel.qukan.widgets.DislikePopupWindow;

/**
 * Passes the dislike popup window to NewsDetailBaseActivity, which shows it.
 */
final class NewsDetailDislikeListener implements DislikePopupWindow.DislikeListener {
    private final NewsDetailBaseActivity activity;

    private NewsDetailDislikeListener(NewsDetailBaseActivity activity) {
        this.activity = activity;
    }

    public static DislikePopupWindow.DislikeListener create(NewsDetailBaseActivity activity) {
        return new NewsDetailDislikeListener(activity);
    }

    private static DislikePopupWindow.DislikeListener newInstance(NewsDetailBaseActivity activity) {
        return new NewsDetailDislikeListener(activity);
    }

    @Override
    public void onSelect(DislikePopupWindow window) {
        this.activity.showDislikePopup(window);
    }
}
