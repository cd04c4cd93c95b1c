/*
 * Butter Knife binding for UpdateOpenDialog. The constructor finds the description text, confirm
 * button and cancel image under a root view, stores them in the dialog's fields, and routes taps
 * on both clickable views to the dialog's onClick. unbind reverses all of this, and the two
 * clickable views are kept here so their listeners can still be removed then.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class UpdateOpenDialog_ViewBinding implements Unbinder {
  private UpdateOpenDialog target;

  private View confirmButtonView;

  private View cancelButtonView;

  @UiThread
  public UpdateOpenDialog_ViewBinding(UpdateOpenDialog target) {
    // With no root given, views are searched from the dialog window's decor view, so the dialog's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateOpenDialog_ViewBinding(final UpdateOpenDialog target, View source) {
    this.target = target;

    View view;
    target.mDcrTextDesc = Utils.findRequiredViewAsType(source, R.id.view_update_content_tv, "field 'mDcrTextDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_update_confirm_btn, "field 'mDuBtnConfirm' and method 'onClick'");
    target.mDuBtnConfirm = Utils.castView(view, R.id.view_update_confirm_btn, "field 'mDuBtnConfirm'", Button.class);
    confirmButtonView = view;
    // DebouncingOnClickListener lets rapid repeated taps reach onClick only once; both buttons
    // call the same onClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_update_cancel_btn, "field 'mDuBtnCancel' and method 'onClick'");
    target.mDuBtnCancel = Utils.castView(view, R.id.view_update_cancel_btn, "field 'mDuBtnCancel'", ImageView.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateOpenDialog target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDcrTextDesc = null;
    target.mDuBtnConfirm = null;
    target.mDuBtnCancel = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
