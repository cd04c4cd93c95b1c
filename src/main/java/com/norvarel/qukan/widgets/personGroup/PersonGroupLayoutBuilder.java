/*
 * Builds a horizontal row of menu items inside a FrameLayout, one equal-width slot per model, and
 * overlays a small text badge on each item that has corner text while the user is logged in. The
 * models are sorted by their sort value through MenuSortComparator, which calls back into
 * compareBySort, and the sorted list goes to the row view via setData. Badge positions are
 * computed from that same order, so each badge lines up with its item.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.widgets.EducationPickerListeners;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PersonGroupLayoutBuilder {
    public static void buildPersonGroup(Fragment fragment, MemberInfoMenuModel[] models, FrameLayout rootGroup, LayoutInflater inflater) {
        Context context = inflater.getContext();
        List<MemberInfoMenuModel> list = Arrays.asList(models);
        // Arrays.asList is backed by the array, so sorting also reorders the caller's models
        // array.
        Collections.sort(list, MenuSortComparator.getInstance());

        int itemWidth = AndroidUtils.getScreenWidth(context) / list.size();
        int groupHeight = DensityUtils.dip2px(context, 82);
        // Each badge starts 2 dp right of its slot's center: with a 1080 px screen and 4 models,
        // itemWidth is 270, and slot 1's badge left margin is 270 + 135 px plus 2 dp.
        int labelMargin = itemWidth / 2 + DensityUtils.dip2px(context, 2);
        int groupCenter = groupHeight / 2;
        int halfIVSize = DensityUtils.dip2px(context, 24);
        int labelBottomHeight = DensityUtils.dip2px(context, 17);
        int margin = DensityUtils.dip2px(context, 10);
        // Used as the badge's top margin: half of the 82 dp group (41) minus the 24 dp half icon,
        // minus the 17 dp label height, plus 10 dp, which comes to about 10 dp.
        int bottomMargin = groupCenter - halfIVSize - labelBottomHeight + margin;
        int labelHeight = DensityUtils.dip2px(context, 17);
        FrameLayout.LayoutParams rootGroupLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, groupHeight);

        EducationPickerListeners group = new EducationPickerListeners(context, fragment);
        group.setOrientation(LinearLayout.HORIZONTAL);
        rootGroup.addView(group, rootGroupLayoutParams);

        group.setData(list);

        for (int i = 0; i < list.size(); ++i) {
            MemberInfoMenuModel model = list.get(i);
            // Badges are added to rootGroup after the row, so the FrameLayout draws them above the
            // items.
            if (!TextUtils.isEmpty(model.getCorner()) && AppUtils.checkLogin(context, false)) {
                TextView label = new TextView(context);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, labelHeight);
                label.setBackgroundResource(R.drawable.bg_lable_hui);
                label.setPadding(DensityUtils.dip2px(context, 5), 0, DensityUtils.dip2px(context, 5), 0);
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                label.setTextColor(context.getResources().getColor(R.color.white));
                layoutParams.setMargins(i * itemWidth + labelMargin, bottomMargin, 0, 0);
                label.setText(model.getCorner());
                label.setGravity(Gravity.CENTER);

                rootGroup.addView(label, layoutParams);
            }
        }
    }

    static int compareBySort(MemberInfoMenuModel o1, MemberInfoMenuModel o2) {
        // Orders by ascending sort value; equal values keep their relative order because
        // Collections.sort is stable.
        return o1.getSort() - o2.getSort();
    }
}
