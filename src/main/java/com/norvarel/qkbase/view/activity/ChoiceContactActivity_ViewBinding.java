package com.norvarel.qkbase.view.activity;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.WaveSideBar;

/**
 * Binds the views and click handlers of ChoiceContactActivity. Each clickable view is kept in a
 * field only so unbind can detach its listener.
 */
public class ChoiceContactActivity_ViewBinding implements Unbinder {
  private ChoiceContactActivity target;

  private View viewTextCheckAll;

  private View viewImgCheckAll;

  private View viewTextSend;

  private View viewTextSearch;

  private View viewLinSearch;

  @UiThread
  public ChoiceContactActivity_ViewBinding(ChoiceContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceContactActivity_ViewBinding(final ChoiceContactActivity target, View source) {
    this.target = target;

    View view;
    // All five click targets forward to onViewClicked, which tells them apart by view id.
    DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    view = Utils.findRequiredView(source, R.id.acc_text_check_all, "field 'mAccTextCheckAll' and method 'onViewClicked'");
    target.mAccTextCheckAll = Utils.castView(view, R.id.acc_text_check_all, "field 'mAccTextCheckAll'", TextView.class);
    viewTextCheckAll = view;
    view.setOnClickListener(clickListener);
    view = Utils.findRequiredView(source, R.id.acc_img_check_all, "field 'mAccImgCheckAll' and method 'onViewClicked'");
    target.mAccImgCheckAll = Utils.castView(view, R.id.acc_img_check_all, "field 'mAccImgCheckAll'", ImageView.class);
    viewImgCheckAll = view;
    view.setOnClickListener(clickListener);
    view = Utils.findRequiredView(source, R.id.acc_text_send, "field 'mAccTextSend' and method 'onViewClicked'");
    target.mAccTextSend = Utils.castView(view, R.id.acc_text_send, "field 'mAccTextSend'", TextView.class);
    viewTextSend = view;
    view.setOnClickListener(clickListener);
    target.mAccRecyclerView = Utils.findRequiredViewAsType(source, R.id.acc_recycler_view, "field 'mAccRecyclerView'", RecyclerView.class);
    target.mAccEdtSearch = Utils.findRequiredViewAsType(source, R.id.acc_edt_search, "field 'mAccEdtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.acc_text_search, "field 'mAccTextSearch' and method 'onViewClicked'");
    target.mAccTextSearch = Utils.castView(view, R.id.acc_text_search, "field 'mAccTextSearch'", TextView.class);
    viewTextSearch = view;
    view.setOnClickListener(clickListener);
    view = Utils.findRequiredView(source, R.id.acc_lin_search, "field 'mAccLinSearch' and method 'onViewClicked'");
    target.mAccLinSearch = Utils.castView(view, R.id.acc_lin_search, "field 'mAccLinSearch'", LinearLayout.class);
    viewLinSearch = view;
    view.setOnClickListener(clickListener);
    target.mAccSideBar = Utils.findRequiredViewAsType(source, R.id.acc_side_bar, "field 'mAccSideBar'", WaveSideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccTextCheckAll = null;
    target.mAccImgCheckAll = null;
    target.mAccTextSend = null;
    target.mAccRecyclerView = null;
    target.mAccEdtSearch = null;
    target.mAccTextSearch = null;
    target.mAccLinSearch = null;
    target.mAccSideBar = null;

    viewTextCheckAll.setOnClickListener(null);
    viewTextCheckAll = null;
    viewImgCheckAll.setOnClickListener(null);
    viewImgCheckAll = null;
    viewTextSend.setOnClickListener(null);
    viewTextSend = null;
    viewTextSearch.setOnClickListener(null);
    viewTextSearch = null;
    viewLinSearch.setOnClickListener(null);
    viewLinSearch = null;
  }
}
