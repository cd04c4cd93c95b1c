package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import com.norvarel.qukan.lib.datasource.result.DataResult;

/**
 * Forwards a flag query result to notifyBooleanResult. A missing value reaches the callback as
 * onError, never as onSuccess(null).
 */
final class BooleanResultConsumer implements Consumer {

    private final LocalDataHelper.ResultCallback callback;

    private BooleanResultConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link Consumer} to
     * callback Boolean read result.
     *
     * @param callback The callback to use.
     */
    public static Consumer create(
            LocalDataHelper.ResultCallback callback) {
        return new BooleanResultConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.notifyBooleanResult(callback, (DataResult) value);
    }
}
