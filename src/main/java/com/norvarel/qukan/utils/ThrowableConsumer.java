package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

/**
 * Casts each accepted value to Throwable and passes it to delegate.onError. A non-Throwable
 * argument throws ClassCastException.
 */
final class ThrowableConsumer implements Consumer {
    private final RxUtils.ResultCallback delegate;

    private ThrowableConsumer(RxUtils.ResultCallback delegate) {
        this.delegate = delegate;
    }

    public static Consumer create(RxUtils.ResultCallback resultCallback) {

        return new ThrowableConsumer(resultCallback);
    }

    private static Consumer newInstance(RxUtils.ResultCallback resultCallback) {
        return new ThrowableConsumer(resultCallback);
    }

    @Override
    public void accept(Object throwable) {
        delegate.onError((Throwable) throwable);
    }



}
