package com.norvarel.qukan.utils;

import a.a.f.g;

/**
 * Casts each accepted value to Throwable and passes it to delegate.onError. A non-Throwable
 * argument throws ClassCastException.
 */
final class ThrowableConsumer implements g {
    private final RxUtils.ResultCallback delegate;

    private ThrowableConsumer(RxUtils.ResultCallback delegate) {
        this.delegate = delegate;
    }

    public static g create(RxUtils.ResultCallback resultCallback) {

        return new ThrowableConsumer(resultCallback);
    }

    private static g newInstance(RxUtils.ResultCallback resultCallback) {
        return new ThrowableConsumer(resultCallback);
    }

    @Override
    public void accept(Object throwable) {
        delegate.onError((Throwable) throwable);
    }



}
