package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import com.norvarel.qukan.lib.datasource.result.DataResult;

/**
 * Used by loadCards. It forwards to notifyCardList, which converts the card records to models or
 * reports an empty result as onError.
 */
final class CardListPageResultConsumer implements Consumer {

    private final LocalDataHelper.ResultCallback callback;

    private CardListPageResultConsumer(LocalDataHelper.ResultCallback callback) {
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
        return new CardListPageResultConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.notifyCardList(callback, (DataResult) value);
    }
}
