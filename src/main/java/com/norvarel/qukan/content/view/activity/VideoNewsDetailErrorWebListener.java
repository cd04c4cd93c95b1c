/*
 * Routes a JavaScript callback from CustomWebView to
 * VideoNewsDetailActivity.postTimerEventFromParams. It passes the params array through untouched.
 * The activity is fixed when create is called, and each invoke repeats the call with new params.
 */
package com.norvarel.qukan.content.view.activity;

import com.norvarel.qukan.widgets.CustomWebView;

final class VideoNewsDetailErrorWebListener implements CustomWebView.JsCallback {
    private final VideoNewsDetailActivity activity;

    private VideoNewsDetailErrorWebListener(VideoNewsDetailActivity activity) {
        this.activity = activity;
    }

    public static CustomWebView.JsCallback create(VideoNewsDetailActivity activity) {
        return new VideoNewsDetailErrorWebListener(activity);
    }

    private static CustomWebView.JsCallback newInstance(VideoNewsDetailActivity activity) {
        return new VideoNewsDetailErrorWebListener(activity);
    }

    @Override
    public void invoke(String[] params) {
        this.activity.postTimerEventFromParams(params);
    }
}
