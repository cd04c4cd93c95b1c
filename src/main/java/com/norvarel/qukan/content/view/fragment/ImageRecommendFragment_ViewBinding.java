/*
 * Connects ImageRecommendFragment's button and recycler view fields to the views found in an
 * inflated layout, and sends button clicks through a debouncing listener to onChangeClick. The
 * constructor does the lookups and keeps the button so unbind can later detach its listener.
 * Unbind clears the fields and that listener, and it can succeed only once.
 */
package com.norvarel.qukan.content.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.content.R;

public class ImageRecommendFragment_ViewBinding implements Unbinder {
  private ImageRecommendFragment target;

  private View viewFirBtnChange;

  @UiThread
  public ImageRecommendFragment_ViewBinding(final ImageRecommendFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fir_btn_change, "field 'mFirBtnChange' and method 'onChangeClick'");
    target.mFirBtnChange = Utils.castView(view, R.id.fir_btn_change, "field 'mFirBtnChange'", Button.class);
    viewFirBtnChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangeClick();
      }
    });
    target.mFirRecyclerView = Utils.findRequiredViewAsType(source, R.id.fir_recycler_view, "field 'mFirRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageRecommendFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirBtnChange = null;
    target.mFirRecyclerView = null;

    viewFirBtnChange.setOnClickListener(null);
    viewFirBtnChange = null;
  }
}
