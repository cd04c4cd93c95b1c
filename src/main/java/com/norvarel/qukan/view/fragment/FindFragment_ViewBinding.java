/*
 * Links FindFragment's one recycler view field to the inflated layout and clears it again.
 * ButterKnife.bind in initView creates this binder, and the constructor throws if the id is
 * missing or is not an AdvancedRecyclerView. unbind sets the field to null and throws if called a
 * second time.
 */
package com.norvarel.qukan.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

import my.lee.android.l.AdvancedRecyclerView;

public class FindFragment_ViewBinding implements Unbinder {

    private FindFragment target;

    @UiThread
    public FindFragment_ViewBinding(FindFragment target, View source) {
        this.target = target;
        target.mFfindRecyclerView = Utils.findRequiredViewAsType(source, R.id.ffind_recycler_view, "field 'mFfindRecyclerView'", AdvancedRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFfindRecyclerView = null;
    }
}
