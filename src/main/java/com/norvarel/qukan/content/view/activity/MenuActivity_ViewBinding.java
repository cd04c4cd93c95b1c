/*
 * Binds the RecyclerView with id amp_recycler_view into a MenuActivity's mRecyclerView and clears
 * it on unbind. The one-argument constructor looks the view up under the window's decor view, and
 * the two-argument one looks it up under the given root.
 */
package com.norvarel.qukan.content.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.content.R;

public class MenuActivity_ViewBinding implements Unbinder {
    private MenuActivity target;

    @UiThread
    public MenuActivity_ViewBinding(MenuActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MenuActivity_ViewBinding(MenuActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.amp_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MenuActivity target = this.target;
        // unbind may run once only. The target is nulled before the field is cleared, so a second
        // call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
