/*
 * Binds FindFragment's recycler view field to the inflated layout when constructed and sets that
 * field back to null on unbind. After unbind the target reference is dropped, so a second unbind
 * call throws.
 */
package com.norvarel.qkbase.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  @UiThread
  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks this id or the view is not an AdvancedRecyclerView.
    target.mFfindRecyclerView = Utils.findRequiredViewAsType(source, R.id.ffind_recycler_view, "field 'mFfindRecyclerView'", AdvancedRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFfindRecyclerView = null;
  }
}
