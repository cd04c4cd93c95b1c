/*
 * Looks up the result list and title view by id into WemediaSearchMoreActivity's fields, using the
 * window's decor view when no view is given. unbind sets both fields back to null and throws if
 * called a second time.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

import my.lee.android.l.AdvancedRecyclerView;

public class WemediaSearchMoreActivity_ViewBinding implements Unbinder {
  private WemediaSearchMoreActivity target;

  @UiThread
  public WemediaSearchMoreActivity_ViewBinding(WemediaSearchMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WemediaSearchMoreActivity_ViewBinding(WemediaSearchMoreActivity target, View source) {
    this.target = target;

    target.mAsearchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.awsm_recycler_view_result, "field 'mAsearchResultRecyclerView'", AdvancedRecyclerView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WemediaSearchMoreActivity target = this.target;
    // Clearing the target first makes a second unbind fail instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAsearchResultRecyclerView = null;
    target.mTextTitle = null;
  }
}
