/*
 * Contract for one web-bridge request handler; returns whether handled.
 */
package com.norvarel.qukan.jsbridge;

public interface JsAction {

    boolean handle(String targetHost);
}
