/*
 * Routes long clicks on a view to the web view's image menu.
 */
package com.norvarel.qukan.widgets;

import android.view.View;

final class WebLongClickBridge implements View.OnLongClickListener {

    private final CustomWebView webView;

    private WebLongClickBridge(CustomWebView webView) {
        this.webView = webView;
    }

    private static View.OnLongClickListener createInstance(CustomWebView webView) {
        return new WebLongClickBridge(webView);
    }

    public static View.OnLongClickListener create(CustomWebView webView) {
        return createInstance(webView);
    }

    /**
     * The boolean from showImageMenu goes back to Android: true marks the long click as consumed,
     * and false lets other handling run.
     */
    @Override
    public boolean onLongClick(View view) {
        return webView.showImageMenu(view);
    }
}
