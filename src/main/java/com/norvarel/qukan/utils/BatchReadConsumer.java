/*
 * Receives the read-state records found for a batch of news ids and passes them, with the news
 * items and callback captured at creation, to LocalDataHelper.applyReadFlags, which flags the
 * matching items as read.
 */
package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import java.util.List;

final class BatchReadConsumer implements Consumer {

    private final List items;
    private final LocalDataHelper.ResultCallback callback;

    private BatchReadConsumer(List items, LocalDataHelper.ResultCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    /**
     * Create a new {@link Consumer} to
     * mark news items as read.
     */
    public static Consumer create(List items, LocalDataHelper.ResultCallback callback) {
        return new BatchReadConsumer(items, callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.applyReadFlags(items, callback, (List) value);
    }
}
