package com.norvarel.qukan.utils;

import a.a.f.g;

import com.norvarel.qukan.lib.datasource.result.DataResult;

/**
 * Used by loadCards. It forwards to notifyCardList, which converts the card records to models or
 * reports an empty result as onError.
 */
final class CardListPageResultConsumer implements g {

    private final LocalDataHelper.ResultCallback callback;

    private CardListPageResultConsumer(LocalDataHelper.ResultCallback callback) {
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
        return new CardListPageResultConsumer(callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.notifyCardList(callback, (DataResult) value);
    }
}
