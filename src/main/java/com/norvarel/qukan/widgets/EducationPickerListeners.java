package com.norvarel.qukan.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.widgets.personGroup.PersonGroupViewType4;

import java.util.List;

/**
 * Row of the personal page's horizontal menu: one equally wide PersonGroupViewType4 per menu
 * entry.
 */
public class EducationPickerListeners extends LinearLayout {

    private final Fragment fragment;

    public EducationPickerListeners(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    public void setData(List<MemberInfoMenuModel> menus) {
        removeAllViews();
        for (MemberInfoMenuModel menu : menus) {
            PersonGroupViewType4 item = new PersonGroupViewType4(fragment, getContext());
            item.setMemberMenuItem(menu);
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
