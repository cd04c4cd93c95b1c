/*
 * Binds SearchActivity's views for Butter Knife. The constructor finds each annotated view by id
 * in the source view, stores it in the activity's fields, and attaches debounced click listeners
 * that call onClick for the back container and onSearchClick for the search button.
 * findRequiredView and findRequiredViewAsType throw when an id is missing or has the wrong type.
 * unbind nulls those fields and detaches both listeners. It can run once, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.norvarel.qukan.content.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View asearchLlBackView;

  private View asearchTextSearchView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The window's decor view is the default source, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.mAsearchTipNews = Utils.findRequiredViewAsType(source, R.id.asearch_view_tip_news, "field 'mAsearchTipNews'", TextView.class);
    target.mAsearchEdtSearch = Utils.findRequiredViewAsType(source, R.id.asearch_edt_search, "field 'mAsearchEdtSearch'", EditText.class);
    target.mAsearchRecyclerView = Utils.findRequiredViewAsType(source, R.id.asearch_recycler_view, "field 'mAsearchRecyclerView'", RecyclerView.class);
    target.mAsearchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.asearch_recycler_view_result, "field 'mAsearchResultRecyclerView'", AdvancedRecyclerView.class);
    target.mAsearchViewLl = Utils.findRequiredViewAsType(source, R.id.asearch_view_ll, "field 'mAsearchViewLl'", LinearLayout.class);
    target.mAsearchImgBack = Utils.findRequiredViewAsType(source, R.id.asearch_img_back, "field 'mAsearchImgBack'", ImageView.class);
    // The back container is both a field and a click target, so it is fetched untyped, cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.asearch_ll_back, "field 'asearchLlBack' and method 'onClick'");
    target.asearchLlBack = Utils.castView(view, R.id.asearch_ll_back, "field 'asearchLlBack'", LinearLayout.class);
    asearchLlBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // The search button has only a method binding, so no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.asearch_text_search, "method 'onSearchClick'");
    asearchTextSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which makes a repeated unbind throw instead of running
    // twice.
    this.target = null;

    target.mAsearchTipNews = null;
    target.mAsearchEdtSearch = null;
    target.mAsearchRecyclerView = null;
    target.mAsearchResultRecyclerView = null;
    target.mAsearchViewLl = null;
    target.mAsearchImgBack = null;
    target.asearchLlBack = null;

    asearchLlBackView.setOnClickListener(null);
    asearchLlBackView = null;
    asearchTextSearchView.setOnClickListener(null);
    asearchTextSearchView = null;
  }
}
