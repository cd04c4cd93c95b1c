package com.norvarel.qukan.utils;

import a.a.f.g;

/**
 * Sends any failure from the batch read pipeline to callback.onError. The value must be a
 * Throwable.
 */
final class BatchErrorConsumer implements g {

    private final LocalDataHelper.ResultCallback callback;

    private BatchErrorConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link g} to
     * callback the error.
     *
     * @param callback The callback to use.
     */
    public static g create(LocalDataHelper.ResultCallback callback) {
        return new BatchErrorConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        callback.onError((Throwable) value);
    }
}
