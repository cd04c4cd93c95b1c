/*
 * Shared, stateless RxJava error consumer that prints the stack trace of any error it receives. A
 * single instance serves every subscription that uses it.
 */
package com.norvarel.qukan.jsbridge;

import io.reactivex.functions.Consumer;

final class ErrorPrinter implements Consumer<Throwable> {
    private static final ErrorPrinter INSTANCE = new ErrorPrinter();

    private ErrorPrinter() {

    }

    public static Consumer<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
