/*
 * Links a popup window closing to the news detail base activity. create captures the activity and
 * a RelativeLayout. When the popup is dismissed, onDismiss passes that same layout to
 * dismissDislikeLayout, so the layout handled on dismissal is always the one chosen at creation.
 */
package com.norvarel.qukan.content.view.activity;

import android.widget.PopupWindow;
import android.widget.RelativeLayout;

final class NewsDetailDismissListener implements PopupWindow.OnDismissListener {
    private final NewsDetailBaseActivity activity;
    private final RelativeLayout layout;

    private NewsDetailDismissListener(NewsDetailBaseActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public static PopupWindow.OnDismissListener create(NewsDetailBaseActivity activity, RelativeLayout layout) {
        return new NewsDetailDismissListener(activity, layout);
    }

    private static PopupWindow.OnDismissListener newInstance(NewsDetailBaseActivity activity, RelativeLayout layout) {
        return new NewsDetailDismissListener(activity, layout);
    }

    @Override
    public void onDismiss() {
        this.activity.dismissDislikeLayout(this.layout);
    }
}
