package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import com.norvarel.qukan.lib.datasource.result.DataResult;

/**
 * Forwards a pop item lookup to notifySingleResult. An empty result reaches the callback as
 * onError, never as onSuccess(null).
 */
final class SingleResultConsumer implements Consumer {

    private final LocalDataHelper.ResultCallback callback;

    private SingleResultConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link Consumer} to
     * callback Pop item read result.
     *
     * @param callback The callback to use.
     */
    public static Consumer create(
            LocalDataHelper.ResultCallback callback) {
        return new SingleResultConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.notifySingleResult(callback, (DataResult) value);
    }
}
