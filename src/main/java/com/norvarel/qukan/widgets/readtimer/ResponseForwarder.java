/*
 * Adapts a RequestManager.ToastSuppressListener callback to ReadTimerPresenter.onTaskInfoResult,
 * passing every response field through unchanged. The constructor is private, so instances come
 * only from create.
 */
package com.norvarel.qukan.widgets.readtimer;

import com.norvarel.qukan.utils.network.RequestManager;

final class ResponseForwarder implements RequestManager.ToastSuppressListener {
    private final ReadTimerPresenter manager;

    private ResponseForwarder(ReadTimerPresenter manager) {
        this.manager = manager;
    }

    public static RequestManager.ToastSuppressListener create(ReadTimerPresenter presenter) {
        return new ResponseForwarder(presenter);
    }

    @Override
    public void onResponse(boolean isSuccess, int statusCode, int errorCode, String message, Object responseData) {
        manager.onTaskInfoResult(isSuccess, statusCode, errorCode, message, responseData);
    }
}
