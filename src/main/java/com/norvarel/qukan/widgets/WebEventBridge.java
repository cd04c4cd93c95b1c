/*
 * Adapts a CustomWebView to the JS bridge's call-listener interface so JS calls reach the view;
 * instances come only from create, since the constructor is private.
 */
package com.norvarel.qukan.widgets;

import com.norvarel.qukan.jsbridge.WebJsInterface;

/**
 * Passes each JS event name and its data unchanged to the web view's invokeJsCallback.
 */
final class WebEventBridge implements WebJsInterface.JsCallListener {

    private final CustomWebView webView;

    private WebEventBridge(CustomWebView webView) {
        this.webView = webView;
    }

    private static WebJsInterface.JsCallListener createInstance(CustomWebView webView) {
        return new WebEventBridge(webView);
    }

    public static WebJsInterface.JsCallListener create(CustomWebView webView) {
        return createInstance(webView);
    }

    /**
     * Keeps no state of its own; each call goes straight to the view.
     */
    @Override
    public void onJsCall(String eventName, String[] eventData) {
        webView.invokeJsCallback(eventName, eventData);
    }
}
