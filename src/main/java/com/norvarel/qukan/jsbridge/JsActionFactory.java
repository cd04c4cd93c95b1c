/*
 * Chooses a JsAction for a bridge request by substring matching on the request string, checking
 * the patterns in a fixed order so the first match wins. Each handler except ShareActionHandler
 * gets the web view.
 */
package com.norvarel.qukan.jsbridge;

import com.norvarel.qukan.widgets.CustomWebView;

public class JsActionFactory {

    public static JsAction create(CustomWebView view, String targetHost) {

        // Plain contains checks, so the pattern may sit anywhere in the string, and a string
        // holding two patterns goes to whichever is tested first here.
        if (targetHost.contains("goto?target")) {
            return new NavigateAction(view);
        } else if (targetHost.contains("tools?target")) {
            return new NativeActionHandler(view);
        } else if (targetHost.contains("yq?target")) {
            return new ShareActionHandler();
        } else if (targetHost.contains("ts?target")) {
            return new BackActionHandler(view);
        } else if (targetHost.contains("call?target")) {
            return new NativeCallAction(view);
        }
        // Unrecognised requests yield null, so callers have to null-check before calling handle.
        return null;
    }
}
