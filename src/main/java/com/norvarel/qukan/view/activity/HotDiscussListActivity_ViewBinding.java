/*
 * Links the activity's recycler view field to the view with id ahdl_recycler_view and clears it
 * again on unbind.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

import my.lee.android.l.AdvancedRecyclerView;

public class HotDiscussListActivity_ViewBinding implements Unbinder {
    private HotDiscussListActivity mTarget;

    @UiThread
    public HotDiscussListActivity_ViewBinding(HotDiscussListActivity target) {
        // With no source view given, the window's decor view is used as the root for the lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HotDiscussListActivity_ViewBinding(HotDiscussListActivity target, View source) {
        this.mTarget = target;
        target.mAhdlRecyclerView = Utils.findRequiredViewAsType(source, R.id.ahdl_recycler_view, "field 'mAhdlRecyclerView'", AdvancedRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotDiscussListActivity target = this.mTarget;
        if (target == null) {
            // A second unbind call fails, because the target reference is cleared on the first
            // one.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.mTarget = null;
        target.mAhdlRecyclerView = null;
    }
}
