/*
 * Final RxJava step that hands a response string to WebJsInterface.invokeJsCallback under a fixed
 * JavaScript function name. This lets an asynchronous request's result reach the page that asked
 * for it, on the scheduler chosen before subscribe.
 */
package com.norvarel.qukan.jsbridge;

import io.reactivex.functions.Consumer;

final class JsCallbackConsumer implements Consumer<String> {
    private final WebJsInterface jsInterface;
    private final String jsCallback;

    private JsCallbackConsumer(WebJsInterface jsInterface, String jsCallback) {
        this.jsInterface = jsInterface;
        this.jsCallback = jsCallback;
    }

    public static Consumer<String> create(WebJsInterface jsInterface, String jsCallback) {
        return new JsCallbackConsumer(jsInterface, jsCallback);
    }

    @Override
    public void accept(String result) throws Exception {
        jsInterface.invokeJsCallback(jsCallback, result);
    }
}
