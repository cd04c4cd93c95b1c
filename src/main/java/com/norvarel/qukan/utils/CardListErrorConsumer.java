package com.norvarel.qukan.utils;

import a.a.f.g;

/**
 * Hands the received value straight to callback.onError. The value must be a Throwable, or the
 * cast throws.
 */
final class CardListErrorConsumer implements g {

    private final LocalDataHelper.ResultCallback callback;

    private CardListErrorConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link g} to
     * callback Card list read error.
     *
     * @param callback The callback to use.
     */
    public static g create(
            LocalDataHelper.ResultCallback callback) {
        return new CardListErrorConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        callback.onError((Throwable) value);
    }
}
