/*
 * Adapts UserActionConverter.toUserAction to the Converter interface so that mapList can turn
 * UserActionRecord lists into UserAction lists; the record's channel is not carried over, and one
 * stateless instance is shared.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.lib.datasource.db.entity.UserActionRecord;

final class DbToUserActionMapper implements Converter {

    private static final DbToUserActionMapper instance = new DbToUserActionMapper();

    private DbToUserActionMapper() {
    }

    public static Converter getInstance() {
        return instance;
    }

    @Override
    public Object convert(Object object) {
        UserActionRecord userActionRecord = (UserActionRecord) object;
        return DbModelConverter.UserActionConverter.toUserAction(userActionRecord);
    }
}
