/*
 * RxJava predicate that keeps an element when NewsTabFragment.isExposureValid holds for the time
 * captured at create and the element cast to NewsItemModel. Any throwable from the check,
 * including a ClassCastException for another element type, leaves test unchanged through rethrow.
 */
package com.norvarel.qukan.content.view.fragment;

import com.norvarel.qukan.model.NewsItemModel;

final class NewsItemExpireFilter implements io.reactivex.functions.Predicate {
    private final long timeMillis;

    private NewsItemExpireFilter(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public boolean test(Object item) {
        try {
            return NewsTabFragment.isExposureValid(timeMillis, (NewsItemModel) item);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static io.reactivex.functions.Predicate create(long timeMillis) {
        return new NewsItemExpireFilter(timeMillis);
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
