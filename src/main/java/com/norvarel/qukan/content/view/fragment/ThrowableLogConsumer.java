/*
 * A single shared, stateless consumer that prints a received Throwable's stack trace. Because the
 * element is cast to Throwable, any other type raises ClassCastException.
 */
package com.norvarel.qukan.content.view.fragment;

/**
 * 打印错误日志
 */
final class ThrowableLogConsumer implements io.reactivex.functions.Consumer {
    private static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

    private ThrowableLogConsumer() {
    }

    @Override
    public void accept(Object throwable) {
        ((Throwable)throwable).printStackTrace();
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }
}
