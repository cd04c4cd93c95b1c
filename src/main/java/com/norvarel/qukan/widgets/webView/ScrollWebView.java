package com.norvarel.qukan.widgets.webView;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position changes.
 */
public class ScrollWebView extends WebView {

    private ScrollListener scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public void setOnWebViewScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t);
        }
    }
}
