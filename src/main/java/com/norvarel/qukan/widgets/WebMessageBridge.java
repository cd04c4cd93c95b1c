/*
 * Adapts a CustomWebView to the JS bridge's call-listener interface, passing every action and its
 * parameters unchanged to invokeJsCallback.
 */
package com.norvarel.qukan.widgets;

import com.norvarel.qukan.jsbridge.WebJsInterface;

final class WebMessageBridge implements WebJsInterface.JsCallListener {

    private final CustomWebView webView;

    private WebMessageBridge(CustomWebView webView) {
        this.webView = webView;
    }

    private static WebJsInterface.JsCallListener createInstance(
            CustomWebView webView) {
        return new WebMessageBridge(webView);
    }

    /**
     * Only way to get one, since the constructor and createInstance are private.
     */
    public static WebJsInterface.JsCallListener create(
            CustomWebView webView) {
        return createInstance(webView);
    }

    @Override
    public void onJsCall(String action, String[] params) {
        webView.invokeJsCallback(action, params);
    }
}
