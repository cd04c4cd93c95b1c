/*
 * Connects each bound field of EnhancedInviteDialog to its view, looked up by id under a root
 * view. Taps on the open button, confirm button, close icon and invite-code field are routed to
 * the dialog's handler methods through debouncing listeners. unbind clears the fields and detaches
 * those four listeners, and it can succeed only once.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class EnhancedInviteDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private EnhancedInviteDialog target;

  /**
   * The four clickable views are kept so that unbind can remove their listeners after the fields
   * are set to null.
   */
  private View viewOpen;
  private View viewConfirm;
  private View viewClose;
  private View viewInviteCode;

  @UiThread
  public EnhancedInviteDialog_ViewBinding(EnhancedInviteDialog target) {
    // Uses the dialog window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnhancedInviteDialog_ViewBinding(final EnhancedInviteDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the string names
    // the field in that error.
    target.mDialogreImgTop = Utils.findRequiredViewAsType(source, R.id.dialogre_img_top, "field 'mDialogreImgTop'", ImageView.class);
    target.mDialogreImgBottom = Utils.findRequiredViewAsType(source, R.id.dialogre_img_bottom, "field 'mDialogreImgBottom'", ImageView.class);
    // A clickable view is found once and then cast, so the same view serves both the field and the
    // click listener.
    View view = Utils.findRequiredView(source, R.id.dialogre_img_button, "field 'mDialogreImgButton' and method 'onOpenClick'");
    target.mDialogreImgButton = Utils.castView(view, R.id.dialogre_img_button, "field 'mDialogreImgButton'", ImageView.class);
    viewOpen = view;
    // A debouncing listener ignores a repeated tap that arrives before its reset runs, so a fast
    // double tap calls onOpenClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenClick();
      }
    });
    target.mDialogreLinBg = Utils.findRequiredViewAsType(source, R.id.dialogre_lin_bg, "field 'mDialogreLinBg'", LinearLayout.class);
    target.mDialogreLinBottom = Utils.findRequiredViewAsType(source, R.id.dialogre_lin_bottom, "field 'mDialogreLinBottom'", LinearLayout.class);
    target.mDialogreTextMoney = Utils.findRequiredViewAsType(source, R.id.dialogre_text_money, "field 'mDialogreTextMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialogre_btn_confirm, "field 'mDialogreBtnConfirm' and method 'onConfirmClick'");
    target.mDialogreBtnConfirm = Utils.castView(view, R.id.dialogre_btn_confirm, "field 'mDialogreBtnConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
    target.mDialogreTextRemark = Utils.findRequiredViewAsType(source, R.id.dialogre_text_remark, "field 'mDialogreTextRemark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialogre_img_close, "field 'mDialogreImgClose' and method 'onCloseClick'");
    target.mDialogreImgClose = Utils.castView(view, R.id.dialogre_img_close, "field 'mDialogreImgClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.mDialogreTextTitle = Utils.findRequiredViewAsType(source, R.id.dialogre_text_title, "field 'mDialogreTextTitle'", TextView.class);
    target.mDialogreTextGxnhd = Utils.findRequiredViewAsType(source, R.id.dialogre_text_gxnhd, "field 'mDialogreTextGxnhd'", TextView.class);
    target.mDialogreTextQkfldhb = Utils.findRequiredViewAsType(source, R.id.dialogre_text_qkfldhb, "field 'mDialogreTextQkfldhb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_invite_code, "field 'etInviteCode' and method 'onInviteCodeLineClick'");
    target.etInviteCode = Utils.castView(view, R.id.et_invite_code, "field 'etInviteCode'", EditText.class);
    viewInviteCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed on, because this handler takes a View parameter.
        target.onInviteCodeLineClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnhancedInviteDialog target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's view fields are null, so any later dialog code that uses them would
    // fail; unbind must come after all view work.
    target.mDialogreImgTop = null;
    target.mDialogreImgBottom = null;
    target.mDialogreImgButton = null;
    target.mDialogreLinBg = null;
    target.mDialogreLinBottom = null;
    target.mDialogreTextMoney = null;
    target.mDialogreBtnConfirm = null;
    target.mDialogreTextRemark = null;
    target.mDialogreImgClose = null;
    target.mDialogreTextTitle = null;
    target.mDialogreTextGxnhd = null;
    target.mDialogreTextQkfldhb = null;
    target.etInviteCode = null;

    // Listeners are removed so the views no longer hold this binding or the dialog.
    viewOpen.setOnClickListener(null);
    viewOpen = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewInviteCode.setOnClickListener(null);
    viewInviteCode = null;
  }
}
