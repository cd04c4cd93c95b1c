/*
 * Binds an EnhancedInviteDialog to its layout. It assigns thirteen view fields from required ids
 * and attaches debounced click listeners to four of them: the open image, the confirm button, the
 * close image and the invite-code field. Those four views are kept in fields so unbind can detach
 * their listeners. unbind nulls the dialog's fields first, then clears the listeners, and throws
 * on a second call.
 */
package com.norvarel.qukan.view.dialog;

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

import com.norvarel.qukan.R;

public class EnhancedInviteDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private EnhancedInviteDialog target;

  /**
   * Keeps the open image view so unbind can remove its click listener.
   */
  private View openButtonView;

  private View confirmButtonView;

  private View closeButtonView;

  /**
   * Keeps the invite-code EditText view; its click handler is the only one here that receives the
   * clicked view.
   */
  private View inviteCodeView;

  @UiThread
  public EnhancedInviteDialog_ViewBinding(EnhancedInviteDialog target) {
    // Uses the window's decor view as the search root, so this must run after the dialog's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnhancedInviteDialog_ViewBinding(final EnhancedInviteDialog target, View source) {
    this.target = target;

    View view;
    target.mDialogreImgTop = Utils.findRequiredViewAsType(source, R.id.dialogre_img_top, "field 'mDialogreImgTop'", ImageView.class);
    target.mDialogreImgBottom = Utils.findRequiredViewAsType(source, R.id.dialogre_img_bottom, "field 'mDialogreImgBottom'", ImageView.class);
    // Fetched as a plain View first so the same reference can be cast into the field and also kept
    // for listener removal.
    view = Utils.findRequiredView(source, R.id.dialogre_img_button, "field 'mDialogreImgButton' and method 'onOpenClick'");
    target.mDialogreImgButton = Utils.castView(view, R.id.dialogre_img_button, "field 'mDialogreImgButton'", ImageView.class);
    openButtonView = view;
    // The debounced listener ignores further taps until the first is handled. The clicked view is
    // not passed because onOpenClick takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenClick();
      }
    });
    target.mDialogreLinBg = Utils.findRequiredViewAsType(source, R.id.dialogre_lin_bg, "field 'mDialogreLinBg'", LinearLayout.class);
    target.mDialogreLinBottom = Utils.findRequiredViewAsType(source, R.id.dialogre_lin_bottom, "field 'mDialogreLinBottom'", LinearLayout.class);
    target.mDialogreTextMoney = Utils.findRequiredViewAsType(source, R.id.dialogre_text_money, "field 'mDialogreTextMoney'", TextView.class);
    // The confirm button follows the same pattern: cast into the field, kept for unbind, and wired
    // to onConfirmClick without the view.
    view = Utils.findRequiredView(source, R.id.dialogre_btn_confirm, "field 'mDialogreBtnConfirm' and method 'onConfirmClick'");
    target.mDialogreBtnConfirm = Utils.castView(view, R.id.dialogre_btn_confirm, "field 'mDialogreBtnConfirm'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
    target.mDialogreTextRemark = Utils.findRequiredViewAsType(source, R.id.dialogre_text_remark, "field 'mDialogreTextRemark'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialogre_img_close, "field 'mDialogreImgClose' and method 'onCloseClick'");
    target.mDialogreImgClose = Utils.castView(view, R.id.dialogre_img_close, "field 'mDialogreImgClose'", ImageView.class);
    closeButtonView = view;
    // The close image calls onCloseClick, which takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.mDialogreTextTitle = Utils.findRequiredViewAsType(source, R.id.dialogre_text_title, "field 'mDialogreTextTitle'", TextView.class);
    target.mDialogreTextGxnhd = Utils.findRequiredViewAsType(source, R.id.dialogre_text_gxnhd, "field 'mDialogreTextGxnhd'", TextView.class);
    target.mDialogreTextQkfldhb = Utils.findRequiredViewAsType(source, R.id.dialogre_text_qkfldhb, "field 'mDialogreTextQkfldhb'", TextView.class);
    // A click listener on an EditText fires on taps. The handler gets the field itself as its
    // argument.
    view = Utils.findRequiredView(source, R.id.et_invite_code, "field 'etInviteCode' and method 'onInviteCodeLineClick'");
    target.etInviteCode = Utils.castView(view, R.id.et_invite_code, "field 'etInviteCode'", EditText.class);
    inviteCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteCodeLineClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnhancedInviteDialog target = this.target;
    // Throws if bindings were already cleared. Without this check, the listener views below would
    // be null and the calls would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Detaching each listener drops the anonymous listener's reference to the dialog before the
    // view reference is released.
    openButtonView.setOnClickListener(null);
    openButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    inviteCodeView.setOnClickListener(null);
    inviteCodeView = null;
  }
}
