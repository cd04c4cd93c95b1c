package com.norvarel.qukan.utils;

import a.a.f.g;

import com.norvarel.qukan.lib.datasource.result.DataResult;

/**
 * Forwards a flag query result to notifyBooleanResult. A missing value reaches the callback as
 * onError, never as onSuccess(null).
 */
final class BooleanResultConsumer implements g {

    private final LocalDataHelper.ResultCallback callback;

    private BooleanResultConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link g} to
     * callback Boolean read result.
     *
     * @param callback The callback to use.
     */
    public static g create(
            LocalDataHelper.ResultCallback callback) {
        return new BooleanResultConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.notifyBooleanResult(callback, (DataResult) value);
    }
}
