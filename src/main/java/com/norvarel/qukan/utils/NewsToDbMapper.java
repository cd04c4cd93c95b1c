/*
 * Adapts NewsConverter.toNewsRecordWith to the Converter interface, holding one channel code,
 * deletion flag and store timestamp that are stamped on every NewsRecord produced in a single
 * mapList pass.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.model.NewsItemModel;

final class NewsToDbMapper implements Converter {

    private final String channelCode;
    private final boolean isDeleted;
    private final long storeTs;

    private NewsToDbMapper(String channelCode, boolean isDeleted, long storeTs) {
        this.channelCode = channelCode;
        this.isDeleted = isDeleted;
        this.storeTs = storeTs;
    }

    /**
     * Builds a new mapper on each call, because the captured values differ from batch to batch.
     */
    public static Converter create(String channelCode, boolean isDeleted, long storeTs) {
        return new NewsToDbMapper(channelCode, isDeleted, storeTs);
    }

    @Override
    public Object convert(Object object) {
        NewsItemModel newsItem = (NewsItemModel) object;
        return DbModelConverter.NewsConverter.toNewsRecordWith(channelCode, isDeleted, storeTs, newsItem);
    }
}
