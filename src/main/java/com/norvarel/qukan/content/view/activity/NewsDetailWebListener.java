/*
 * Routes a JavaScript callback from CustomWebView to NewsDetailActivity.openNewsFromH5. It passes
 * the params array through unchanged. The target activity is fixed when create is called.
 */
package com.norvarel.qukan.content.view.activity;

import com.norvarel.qukan.widgets.CustomWebView;

final class NewsDetailWebListener implements CustomWebView.JsCallback {
    private final NewsDetailActivity activity;

    private NewsDetailWebListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public static CustomWebView.JsCallback create(NewsDetailActivity activity) {
        return new NewsDetailWebListener(activity);
    }

    private static CustomWebView.JsCallback newInstance(NewsDetailActivity activity) {
        return new NewsDetailWebListener(activity);
    }

    @Override
    public void invoke(String[] params) {
        this.activity.openNewsFromH5(params);
    }
}
