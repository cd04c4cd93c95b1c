package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

/**
 * Hands the received value straight to callback.onError. The value must be a Throwable, or the
 * cast throws.
 */
final class BooleanErrorConsumer implements Consumer {

    private final LocalDataHelper.ResultCallback callback;

    private BooleanErrorConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link Consumer} to
     * callback Boolean read error.
     *
     * @param callback The callback to use.
     */
    public static Consumer create(
            LocalDataHelper.ResultCallback callback) {
        return new BooleanErrorConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        callback.onError((Throwable) value);
    }
}
