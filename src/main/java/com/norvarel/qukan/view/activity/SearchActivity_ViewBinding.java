/*
 * Connects SearchActivity's fields and click handlers to the views in its layout using Butter
 * Knife. The constructor looks up each view by id and stores it in the activity. It also attaches
 * click listeners that call onClick for the back row and onSearchClick for the search text. unbind
 * clears those fields and detaches both listeners, and it may run only once.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

import my.lee.android.l.AdvancedRecyclerView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View llBackView;
  private View searchButtonView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // With no root view given, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error quoting the given description if the view is missing
    // or of another type.
    target.mAsearchEdtSearch = Utils.findRequiredViewAsType(source, R.id.asearch_edt_search, "field 'mAsearchEdtSearch'", EditText.class);
    target.mAsearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.asearch_recycler_view, "field 'mAsearchRecyclerView'", RecyclerView.class);
    target.mAsearchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.asearch_recycler_view_result, "field 'mAsearchResultRecyclerView'", AdvancedRecyclerView.class);
    target.mAsearchViewLl = Utils.findRequiredViewAsType(source, R.id.asearch_view_ll, "field 'mAsearchViewLl'", LinearLayout.class);
    target.mAsearchImgBack = Utils.findRequiredViewAsType(source, R.id.asearch_img_back, "field 'mAsearchImgBack'", ImageView.class);
    // The back row is kept as a plain View so unbind can detach its listener, and it is cast
    // separately for the field.
    view = Utils.findRequiredView(source, R.id.asearch_ll_back, "field 'asearchLlBack' and method 'onClick'");
    target.asearchLlBack = Utils.castView(view, R.id.asearch_ll_back, "field 'asearchLlBack'", LinearLayout.class);
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    // The search text view gets no field; it is looked up only to attach the onSearchClick
    // listener.
    view = Utils.findRequiredView(source, R.id.asearch_text_search, "method 'onSearchClick'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Clearing target first makes a second call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAsearchEdtSearch = null;
    target.mAsearchRecyclerView = null;
    target.mAsearchResultRecyclerView = null;
    target.mAsearchViewLl = null;
    target.mAsearchImgBack = null;
    target.asearchLlBack = null;

    // Detaching the listeners stops later clicks from reaching the activity once its fields are
    // null.
    llBackView.setOnClickListener(null);
    llBackView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
