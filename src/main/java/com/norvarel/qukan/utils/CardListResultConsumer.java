package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import com.norvarel.qukan.lib.datasource.result.DataResult;

/**
 * Forwards a keyed card-list result to notifyCardListByKey. An empty result reaches the callback
 * as onError, not as an empty success.
 */
final class CardListResultConsumer implements Consumer {

    private final LocalDataHelper.ResultCallback callback;

    private CardListResultConsumer(LocalDataHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Create a new {@link Consumer} to
     * callback Card list read result.
     *
     * @param callback The callback to use.
     */
    public static Consumer create(
            LocalDataHelper.ResultCallback callback) {
        return new CardListResultConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.notifyCardListByKey(callback, (DataResult) value);
    }
}
