/*
 * Shared stateless mapper that turns each NewsItemModel into its id. markNewsItemsRead uses it to
 * collect the batch of ids whose read state it looks up.
 */
package com.norvarel.qukan.utils;

import io.reactivex.functions.Function;

import com.norvarel.qukan.model.NewsItemModel;

final class NewsIdExtractor implements Function {
    private static final NewsIdExtractor INSTANCE = new NewsIdExtractor();

    private NewsIdExtractor() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object value) throws Exception {
        return ((NewsItemModel) value).getId();
    }
}
