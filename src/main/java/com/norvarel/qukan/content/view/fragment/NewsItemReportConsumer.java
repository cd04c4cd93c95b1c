/*
 * RxJava consumer that passes each element, cast to NewsItemModel, to
 * NewsTabFragment.setBindViewTime with the time fixed at create, so every element seen by one
 * instance gets the same value. Throwables pass through rethrow unchanged.
 */
package com.norvarel.qukan.content.view.fragment;

import com.norvarel.qukan.model.NewsItemModel;

final class NewsItemReportConsumer implements io.reactivex.functions.Consumer {
    private final long timeMillis;

    private NewsItemReportConsumer(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public void accept(Object item) {
        try {
            NewsTabFragment.setBindViewTime(timeMillis, (NewsItemModel) item);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static io.reactivex.functions.Consumer create(long timeMillis) {
        return new NewsItemReportConsumer(timeMillis);
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
