/*
 * Connects ConfirmResultDialog's eight view fields and its onClick handler to views in the
 * dialog's window. ButterKnife.bind picks this class by name and passes the dialog's decor view to
 * the two-argument constructor. The close image and both buttons route to onClick through
 * debouncing listeners. Those three views are kept so that unbind can detach them after setting
 * the dialog's fields to null. unbind can succeed only once.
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

public class ConfirmResultDialog_ViewBinding implements Unbinder {
  private ConfirmResultDialog target;

  /**
   * These are the same objects as mDuBtnConfirm, mDuBtnCancel and mDcrImgClose. They are held here
   * because unbind sets the dialog's own fields to null before it clears the listeners.
   */
  private View viewBtnConfirm;

  private View viewBtnCancel;

  private View viewImgClose;

  @UiThread
  public ConfirmResultDialog_ViewBinding(ConfirmResultDialog target) {
    // The decor view is resolved from the dialog, and the lookups run on it immediately, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmResultDialog_ViewBinding(final ConfirmResultDialog target, View source) {
    this.target = target;

    View view;
    target.mDcrImgTitle = Utils.findRequiredViewAsType(source, R.id.dcr_img_title, "field 'mDcrImgTitle'", ImageView.class);
    // findRequiredView throws IllegalStateException, quoting the description, when the id is
    // missing. castView fails the same way on a type mismatch, so the layout and the field type
    // must agree.
    view = Utils.findRequiredView(source, R.id.dcr_img_close, "field 'mDcrImgClose' and method 'onClick'");
    target.mDcrImgClose = Utils.castView(view, R.id.dcr_img_close, "field 'mDcrImgClose'", ImageView.class);
    viewImgClose = view;
    // A second tap handled before the listener's posted re-enable runs is dropped, so a double tap
    // does not call onClick, and its cancel(), twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDcrTextTitle = Utils.findRequiredViewAsType(source, R.id.dcr_text_title, "field 'mDcrTextTitle'", TextView.class);
    target.mDcrTextDesc = Utils.findRequiredViewAsType(source, R.id.dcr_text_desc, "field 'mDcrTextDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.du_btn_confirm, "field 'mDuBtnConfirm' and method 'onClick'");
    target.mDuBtnConfirm = Utils.castView(view, R.id.du_btn_confirm, "field 'mDuBtnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.du_btn_cancel, "field 'mDuBtnCancel' and method 'onClick'");
    target.mDuBtnCancel = Utils.castView(view, R.id.du_btn_cancel, "field 'mDuBtnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider views are bound as plain View with no cast, so any view type in the layout fits.
    target.mDuViewBtnDiving = Utils.findRequiredView(source, R.id.du_view_btn_diving, "field 'mDuViewBtnDiving'");
    target.mDuViewBtnTopDiving = Utils.findRequiredView(source, R.id.dcr_view_btn_top_diving, "field 'mDuViewBtnTopDiving'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmResultDialog target = this.target;
    // Clearing target first makes a repeat call throw here instead of acting on a dialog that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDcrImgTitle = null;
    target.mDcrImgClose = null;
    target.mDcrTextTitle = null;
    target.mDcrTextDesc = null;
    target.mDuBtnConfirm = null;
    target.mDuBtnCancel = null;
    target.mDuViewBtnDiving = null;
    target.mDuViewBtnTopDiving = null;

    // The views may outlive this binding. Clearing their listeners removes the anonymous classes'
    // links back to the dialog.
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
