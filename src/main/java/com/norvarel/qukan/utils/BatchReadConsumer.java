package com.norvarel.qukan.utils;

import a.a.f.g;

import java.util.List;

/**
 * Keeps a reference to the caller's items list, so read flags land on the caller's own objects
 * before onSuccess fires.
 */
final class BatchReadConsumer implements g {

    private final List items;
    private final LocalDataHelper.ResultCallback callback;

    private BatchReadConsumer(List items, LocalDataHelper.ResultCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    /**
     * Create a new {@link g} to
     * mark news items as read.
     */
    public static g create(List items, LocalDataHelper.ResultCallback callback) {
        return new BatchReadConsumer(items, callback);
    }

    @Override
    public void accept(Object value) throws Exception {
        LocalDataHelper.applyReadFlags(items, callback, (List) value);
    }
}
