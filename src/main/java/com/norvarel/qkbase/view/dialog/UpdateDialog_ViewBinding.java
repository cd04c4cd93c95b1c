/*
 * Binds UpdateDialog's views and click handlers. The constructor finds the title, description,
 * confirm and cancel views in the source view, assigns them to the dialog's fields, and routes
 * both buttons' clicks to dialog.onClick. unbind reverses this exactly once, nulling the fields
 * and detaching the listeners.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog dialog;

  private View confirmView;
  private View cancelView;

  @UiThread
  public UpdateDialog_ViewBinding(UpdateDialog dialog) {
    // The source defaults to the dialog window's decor view, so the dialog must already have a
    // window and content.
    this(dialog, dialog.getWindow().getDecorView());
  }

  @UiThread
  public UpdateDialog_ViewBinding(final UpdateDialog dialog, View source) {
    this.dialog = dialog;

    // findRequiredViewAsType throws if the view is missing or has the wrong type; the description
    // string names the field in that error.
    dialog.mDcrTextTitle = Utils.findRequiredViewAsType(source, R.id.view_update_title_tv, "field 'mDcrTextTitle'", TextView.class);
    dialog.mDcrTextDesc = Utils.findRequiredViewAsType(source, R.id.view_update_content_tv, "field 'mDcrTextDesc'", TextView.class);

    View view = Utils.findRequiredView(source, R.id.view_update_confirm_btn, "field 'mDuBtnConfirm' and method 'onClick'");
    dialog.mDuBtnConfirm = Utils.castView(view, R.id.view_update_confirm_btn, "field 'mDuBtnConfirm'", Button.class);
    confirmView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // finished being handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.view_update_cancel_btn, "field 'mDuBtnCancel' and method 'onClick'");
    dialog.mDuBtnCancel = Utils.castView(view, R.id.view_update_cancel_btn, "field 'mDuBtnCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        dialog.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    UpdateDialog dialog = this.dialog;
    // The dialog reference is cleared below, so a second unbind throws.
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.dialog = null;

    dialog.mDcrTextTitle = null;
    dialog.mDcrTextDesc = null;
    dialog.mDuBtnConfirm = null;
    dialog.mDuBtnCancel = null;

    // The anonymous listeners capture the dialog, so detaching them stops the views from keeping
    // the dialog reachable.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
