/*
 * Adapts CardConverter.toCardModel to the Converter interface so that mapList can turn CardRecord
 * lists into CardModel lists; one shared, stateless instance serves every call.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.lib.datasource.db.entity.CardRecord;

final class DbToCardMapper implements Converter {

    private static final DbToCardMapper instance = new DbToCardMapper();

    private DbToCardMapper() {
    }

    public static Converter getInstance() {
        return instance;
    }

    @Override
    public Object convert(Object object) {
        CardRecord cardRecord = (CardRecord) object;
        return DbModelConverter.CardConverter.toCardModel(cardRecord);
    }
}
