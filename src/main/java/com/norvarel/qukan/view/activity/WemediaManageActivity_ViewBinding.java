/*
 * Looks up the menu and member lists by id into WemediaManageActivity's fields and wires the
 * search icon to onSearchClick through a debouncing click listener. unbind clears those fields and
 * the listener, and a second call throws.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

import my.lee.android.l.AdvancedRecyclerView;

public class WemediaManageActivity_ViewBinding implements Unbinder {
  private WemediaManageActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View viewSearch;

  @UiThread
  public WemediaManageActivity_ViewBinding(WemediaManageActivity target) {
    // Binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WemediaManageActivity_ViewBinding(final WemediaManageActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerViewMenu = Utils.findRequiredViewAsType(source, R.id.asm_recycler_menu, "field 'recyclerViewMenu'", RecyclerView.class);
    target.advRecyclerView = Utils.findRequiredViewAsType(source, R.id.asm_recycler_list, "field 'advRecyclerView'", AdvancedRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.asm_img_search, "method 'onSearchClick'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WemediaManageActivity target = this.target;
    // The target is cleared first, so the bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewMenu = null;
    target.advRecyclerView = null;

    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
