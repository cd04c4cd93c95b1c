/*
 * Singleton raw Comparator that casts both arguments to MemberInfoMenuModel and delegates to
 * PersonGroupLayoutBuilder.compareBySort, ordering by ascending sort value.
 */
package com.norvarel.qukan.widgets.personGroup;

import com.norvarel.qukan.model.json.MemberInfoMenuModel;

import java.util.Comparator;

final class MenuSortComparator implements java.util.Comparator {
    private static final MenuSortComparator INSTANCE = new MenuSortComparator();

    private MenuSortComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return PersonGroupLayoutBuilder.compareBySort((MemberInfoMenuModel) o1, (MemberInfoMenuModel) o2);
    }
}
