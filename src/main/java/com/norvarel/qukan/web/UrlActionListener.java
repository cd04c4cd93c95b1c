package com.norvarel.qukan.web;

import com.norvarel.qukan.widgets.CustomWebView;

/**
 * Handles the in-page urls a CustomWebView hands it, in place of loading them.
 */
public interface UrlActionListener {

    /**
     * Whether this listener handles the url.
     */
    boolean isSupportedUrl(String url);

    /**
     * Handles a supported url; true when the web view must not load it.
     */
    boolean shouldOverrideUrl(CustomWebView webView, String url);
}
