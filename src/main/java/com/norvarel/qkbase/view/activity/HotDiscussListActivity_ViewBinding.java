/*
 * Butter Knife view binding for the hot discussion list. It looks up the recycler view by id in
 * the given root, or in the window's decor view, casts it and stores it in the activity's field.
 * unbind clears that field again.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

public class HotDiscussListActivity_ViewBinding implements Unbinder {
    private HotDiscussListActivity target;

    @UiThread
    public HotDiscussListActivity_ViewBinding(HotDiscussListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HotDiscussListActivity_ViewBinding(HotDiscussListActivity target, View source) {
        this.target = target;

        target.mAhdlRecyclerView = Utils.findRequiredViewAsType(source, R.id.ahdl_recycler_view, "field 'mAhdlRecyclerView'", AdvancedRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotDiscussListActivity target = this.target;
        // A second unbind fails here because target was already set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAhdlRecyclerView = null;
    }
}
