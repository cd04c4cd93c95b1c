/*
 * Adapts NewsConverter.toNewsItem to the Converter interface for mapList; records without a fields
 * bundle convert to null, and mapList then drops them from the result.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.lib.datasource.db.entity.NewsRecord;

final class DbToNewsMapper implements Converter {

    private static final DbToNewsMapper instance = new DbToNewsMapper();

    private DbToNewsMapper() {
    }

    public static Converter getInstance() {
        return instance;
    }

    @Override
    public Object convert(Object object) {
        NewsRecord newsRecord = (NewsRecord) object;
        return DbModelConverter.NewsConverter.toNewsItem(newsRecord);
    }
}
