/*
 * Shared, stateless Consumer that prints the stack trace of each Throwable it receives; create
 * always returns the same instance.
 */
package com.norvarel.qkbase.view.activity;

import io.reactivex.functions.Consumer;

final class StackTracePrintConsumer implements Consumer {
    /**
     * One instance is enough because the class holds no state.
     */
    private static final StackTracePrintConsumer instance = new StackTracePrintConsumer();

    private StackTracePrintConsumer() {
    }

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
