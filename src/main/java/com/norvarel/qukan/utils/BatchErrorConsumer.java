package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

/**
 * Sends any failure from the batch read pipeline to callback.onError. The value must be a
 * Throwable.
 */
final class BatchErrorConsumer implements Consumer {

    private final LocalDataHelper.ResultCallback callback;

    private BatchErrorConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link Consumer} to
     * callback the error.
     *
     * @param callback The callback to use.
     */
    public static Consumer create(LocalDataHelper.ResultCallback callback) {
        return new BatchErrorConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        callback.onError((Throwable) value);
    }
}
