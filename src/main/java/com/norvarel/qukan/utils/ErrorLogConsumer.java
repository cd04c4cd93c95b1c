/*
 * A stateless RxJava error handler, shared as one instance, that passes failures of the
 * download-and-save pipeline to WebCacheManager.logMd5Error for logging.
 */
package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

final class ErrorLogConsumer implements Consumer<Throwable> {
    private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        WebCacheManager.logMd5Error(throwable);
    }
}
