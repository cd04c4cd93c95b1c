/*
 * Shared stateless RxJava mapping function that turns each NewsItemModel in a stream into its id,
 * so that later steps of a pipeline work with ids instead of whole items.
 */
package com.norvarel.qukan.content.view.fragment;

import com.norvarel.qukan.model.NewsItemModel;

import io.reactivex.functions.Function;


final class NewsItemIdExtractor implements Function {

    private static final NewsItemIdExtractor INSTANCE = new NewsItemIdExtractor();

    private NewsItemIdExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object newsItem) {
        return ((NewsItemModel) newsItem).getId();
    }
}
