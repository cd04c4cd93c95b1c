/*
 * RxJava predicate that asks one specific NewsTabFragment whether isExposureTooRecent holds for
 * the captured time and the element cast to NewsItemModel. Unlike the static checks, it keeps a
 * reference to that fragment for as long as the predicate itself is held. Throwables escape test
 * unchanged through rethrow.
 */
package com.norvarel.qukan.content.view.fragment;

import com.norvarel.qukan.model.NewsItemModel;

final class NewsItemTimeFilter implements io.reactivex.functions.Predicate {
    private final NewsTabFragment fragment;
    private final long timeMillis;

    private NewsItemTimeFilter(NewsTabFragment fragment, long timeMillis) {
        this.fragment = fragment;
        this.timeMillis = timeMillis;
    }

    @Override
    public boolean test(Object item) {
        try {
            return fragment.isExposureTooRecent(timeMillis, (NewsItemModel) item);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static io.reactivex.functions.Predicate create(NewsTabFragment fragment, long timeMillis) {
        return new NewsItemTimeFilter(fragment, timeMillis);
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
