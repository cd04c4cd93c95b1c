/*
 * Shared stateless RxJava consumer that casts each emitted value to NewsItemModel and hands it to
 * NewsTabFragment.reportItemShown.
 */
package com.norvarel.qukan.content.view.fragment;

import com.norvarel.qukan.model.NewsItemModel;

import io.reactivex.functions.Consumer;


final class NewsItemConsumer implements Consumer {

    private static final NewsItemConsumer INSTANCE = new NewsItemConsumer();

    private NewsItemConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object newsItem) throws Exception {
        // Values of any other type fail here with ClassCastException.
        NewsTabFragment.reportItemShown((NewsItemModel) newsItem);
    }
}
