/*
 * Adapts CardConverter.toCardRecord to the Converter interface so that mapList can map CardModel
 * lists; null cards convert to null and are dropped.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.model.CardModel;

final class CardToDbMapper implements Converter {

    private static final CardToDbMapper instance = new CardToDbMapper();

    private CardToDbMapper() {

    }

    public static Converter getInstance() {
        return instance;
    }

    @Override
    public Object convert(Object object) {
        CardModel card = (CardModel) object;
        return DbModelConverter.CardConverter.toCardRecord(card);
    }
}
