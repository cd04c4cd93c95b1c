/*
 * Shared stateless predicate that keeps only news items passing LocalDataHelper.isValidNews,
 * meaning non-null with a non-empty id, so that only items with a usable id reach the read-state
 * lookup.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.model.NewsItemModel;

final class ValidNewsFilter implements io.reactivex.functions.Predicate {
    private static final ValidNewsFilter INSTANCE = new ValidNewsFilter();

    private ValidNewsFilter() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object value) throws Exception {
        return LocalDataHelper.isValidNews((NewsItemModel) value);
    }
}
