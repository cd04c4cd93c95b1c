/*
 * A single stateless listener that passes every share response to
 * PersonGroupShareHelper.handleResponse with its arguments unchanged.
 */
package com.norvarel.qukan.widgets.personGroup;

import com.norvarel.qukan.utils.network.RequestManager;

final class ShareResponseCallback implements RequestManager.ToastSuppressListener {

    private final static ShareResponseCallback INSTANCE = new ShareResponseCallback();

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private ShareResponseCallback() {
        // No instance
    }

    public static RequestManager.ToastSuppressListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(boolean success, int enqueued, int statusCode, String error, Object response) {
        PersonGroupShareHelper.handleResponse(success, enqueued, statusCode, error, response);
    }
}
