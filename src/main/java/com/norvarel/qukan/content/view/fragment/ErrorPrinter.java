/*
 * Shared stateless RxJava consumer for error callbacks: it casts each received value to Throwable
 * and prints its stack trace to standard error.
 */
package com.norvarel.qukan.content.view.fragment;

import io.reactivex.functions.Consumer;


final class ErrorPrinter implements Consumer {

    private static final ErrorPrinter INSTANCE = new ErrorPrinter();

    private ErrorPrinter() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
