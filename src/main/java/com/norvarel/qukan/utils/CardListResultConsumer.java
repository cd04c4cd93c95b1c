package com.norvarel.qukan.utils;

import a.a.f.g;

import com.norvarel.qukan.lib.datasource.result.DataResult;

/**
 * Forwards a keyed card-list result to notifyCardListByKey. An empty result reaches the callback
 * as onError, not as an empty success.
 */
final class CardListResultConsumer implements g {

    private final LocalDataHelper.ResultCallback callback;

    private CardListResultConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link g} to
     * callback Card list read result.
     *
     * @param callback The callback to use.
     */
    public static g create(
            LocalDataHelper.ResultCallback callback) {
        return new CardListResultConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.notifyCardListByKey(callback, (DataResult) value);
    }
}
