/*
 * Routes a JavaScript callback from CustomWebView to VideoNewsDetailActivity.openNewsFromH5. It
 * passes the params array unchanged. The activity is fixed when create is called, and each invoke
 * makes the same call.
 */
package com.norvarel.qukan.content.view.activity;

import com.norvarel.qukan.widgets.CustomWebView;

final class VideoNewsDetailWebListener implements CustomWebView.JsCallback {
    private final VideoNewsDetailActivity activity;

    private VideoNewsDetailWebListener(VideoNewsDetailActivity activity) {
        this.activity = activity;
    }

    public static CustomWebView.JsCallback create(VideoNewsDetailActivity activity) {
        return new VideoNewsDetailWebListener(activity);
    }

    private static CustomWebView.JsCallback newInstance(VideoNewsDetailActivity activity) {
        return new VideoNewsDetailWebListener(activity);
    }

    @Override
    public void invoke(String[] params) {
        this.activity.openNewsFromH5(params);
    }
}
