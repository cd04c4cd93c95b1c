/*
 * Adapts ReadStateConverter.toNewsItemFromRead to the Converter interface so that mapList can turn
 * read-state records into NewsItemModel objects that carry only an id and a read flag.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.lib.datasource.db.entity.ReadStateRecord;

final class DbToReadStateMapper implements Converter {

    private static final DbToReadStateMapper instance = new DbToReadStateMapper();

    private DbToReadStateMapper() {
    }

    public static Converter getInstance() {
        return instance;
    }

    @Override
    public Object convert(Object object) {
        ReadStateRecord rareStateRecord = (ReadStateRecord) object;
        return DbModelConverter.ReadStateConverter.toNewsItemFromRead(rareStateRecord);
    }
}
