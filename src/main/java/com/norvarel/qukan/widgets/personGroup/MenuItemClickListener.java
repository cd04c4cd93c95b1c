/*
 * Click listener attached to each invite menu item by bindMenuItem. It captures the owning person
 * group and the ShareMenuListener and forwards every click, together with the clicked view, to
 * InviteShareHelper.handleItemClick, which reads the item's model from the view's tag.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.view.View;
import android.view.ViewGroup;

final class MenuItemClickListener implements View.OnClickListener {
    private final ViewGroup personGroup;
    private final InviteShareHelper.ShareMenuListener listener;

    private MenuItemClickListener(ViewGroup personGroup, InviteShareHelper.ShareMenuListener listener) {
        this.personGroup = personGroup;
        this.listener = listener;
    }

    public static View.OnClickListener create(ViewGroup personGroup, InviteShareHelper.ShareMenuListener listener) {
        return newListener(personGroup, listener);
    }

    private static View.OnClickListener newListener(ViewGroup personGroup, InviteShareHelper.ShareMenuListener listener) {
        return new MenuItemClickListener(personGroup, listener);
    }

    @Override
    public void onClick(View v) {
        InviteShareHelper.handleItemClick(personGroup, listener, v);
    }
}
