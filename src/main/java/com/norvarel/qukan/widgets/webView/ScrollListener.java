package com.norvarel.qukan.widgets.webView;

/**
 * Hears a web view's scroll position change.
 */
public interface ScrollListener {
    void onScrollChanged(int l, int t);
}
