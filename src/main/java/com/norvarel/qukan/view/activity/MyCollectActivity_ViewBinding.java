/*
 * Looks up four required views under a root view and assigns them to the package-visible fields of
 * a MyCollectActivity, and `unbind` later clears those fields again. The one-argument constructor
 * uses the activity's window decor view as the root, so the content view must already be set.
 * `findRequiredView` fails when an id is absent, and the description string names the field in
 * that error.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MyCollectActivity_ViewBinding implements Unbinder {
    private MyCollectActivity target;

    @UiThread
    public MyCollectActivity_ViewBinding(MyCollectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCollectActivity_ViewBinding(MyCollectActivity target, View source) {
        this.target = target;

        target.amcSmarttab = Utils.findRequiredViewAsType(source, R.id.amc_smarttab, "field 'amcSmarttab'", SmartTabLayout.class);
        target.amcViewDiving = Utils.findRequiredView(source, R.id.amc_view_diving, "field 'amcViewDiving'");
        target.amcViewPager = Utils.findRequiredViewAsType(source, R.id.amc_viewPager, "field 'amcViewPager'", MainTabViewPager.class);
        target.acmLlList = Utils.findRequiredViewAsType(source, R.id.acm_ll_list, "field 'acmLlList'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying and then nulling `target` makes a second `unbind` call throw instead of silently
        // clearing fields on a stale activity.
        MyCollectActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.amcSmarttab = null;
        target.amcViewDiving = null;
        target.amcViewPager = null;
        target.acmLlList = null;
    }
}
