/*
 * Adapts a RequestManager.ToastSuppressListener callback to ReadTimerPresenter.onReportResult,
 * adding two flags fixed at creation ahead of the response fields. The constructor is private, so
 * instances come only from create.
 */
package com.norvarel.qukan.widgets.readtimer;

import com.norvarel.qukan.utils.network.RequestManager;

final class FlaggedResponseForwarder implements RequestManager.ToastSuppressListener {
    private final ReadTimerPresenter manager;
    /**
     * flag holds isFixedRead from create, and secondFlag holds isTaskCompleted. Both reach
     * onReportResult in that order, before the response fields.
     */
    private final boolean flag;
    private final boolean secondFlag;

    private FlaggedResponseForwarder(ReadTimerPresenter manager, boolean flag, boolean secondFlag) {
        this.manager = manager;
        this.flag = flag;
        this.secondFlag = secondFlag;
    }

    public static RequestManager.ToastSuppressListener create(ReadTimerPresenter presenter, boolean isFixedRead, boolean isTaskCompleted) {
        return new FlaggedResponseForwarder(presenter, isFixedRead, isTaskCompleted);
    }

    @Override
    public void onResponse(boolean isSuccess, int statusCode, int errorCode, String message, Object responseData) {
        manager.onReportResult(flag, secondFlag, isSuccess, statusCode, errorCode, message, responseData);
    }
}
