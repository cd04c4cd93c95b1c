/*
 * Adapts a LocalDataHelper.ResultCallback to an RxJava Consumer that forwards each value it
 * receives to onError.
 */
package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

final class ThrowableConsumer implements Consumer {
    private final LocalDataHelper.ResultCallback delegate;

    private ThrowableConsumer(LocalDataHelper.ResultCallback delegate) {
        this.delegate = delegate;
    }

    public static Consumer create(LocalDataHelper.ResultCallback resultCallback) {

        return new ThrowableConsumer(resultCallback);
    }

    private static Consumer newInstance(LocalDataHelper.ResultCallback resultCallback) {
        return new ThrowableConsumer(resultCallback);
    }

    /**
     * A value that is not a Throwable fails the cast with a ClassCastException before the callback
     * runs.
     */
    @Override
    public void accept(Object throwable) {
        delegate.onError((Throwable) throwable);
    }



}
