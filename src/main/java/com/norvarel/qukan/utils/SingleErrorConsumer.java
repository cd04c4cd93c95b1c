package com.norvarel.qukan.utils;

import a.a.f.g;

/**
 * Hands the received value straight to callback.onError. The value must be a Throwable, or the
 * cast throws.
 */
final class SingleErrorConsumer implements g {

    private final LocalDataHelper.ResultCallback callback;

    private SingleErrorConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link g} to
     * callback Pop item read error.
     *
     * @param callback The callback to use.
     */
    public static g create(
            LocalDataHelper.ResultCallback callback) {
        return new SingleErrorConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        callback.onError((Throwable) value);
    }
}
