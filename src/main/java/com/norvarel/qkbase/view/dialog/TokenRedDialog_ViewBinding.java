/*
 * Binds a TokenRedDialog's views, found under a given root view, to its fields and sends clicks on
 * the main button, the close image and the open image to the dialog's onViewClicked(View). The
 * constructor looks up every view with ButterKnife's required-view helpers, so a layout missing
 * any listed id fails when binding instead of later. The three clickable views are also kept in
 * private fields, so unbind() can still detach their listeners after it has nulled the dialog's
 * fields. unbind() works only once after binding.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.CircleImageView;

public class TokenRedDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the bindings as already
   * released.
   */
  private TokenRedDialog target;

  /**
   * Kept apart from the dialog's button field so unbind() can still reach the view and remove its
   * click listener.
   */
  private View buttonMainView;

  private View imgCloseView;

  private View imgOpenView;

  @UiThread
  public TokenRedDialog_ViewBinding(TokenRedDialog target) {
    // Uses the window's decor view as the search root, so the dialog's content view must already
    // be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TokenRedDialog_ViewBinding(final TokenRedDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.mDtrViewParent = Utils.findRequiredViewAsType(source, R.id.dtr_view_parent, "field 'mDtrViewParent'", ViewGroup.class);
    target.mDtrImgLargeIcon = Utils.findRequiredViewAsType(source, R.id.dtr_img_large_icon, "field 'mDtrImgLargeIcon'", ImageView.class);
    target.mDtrImgBottomBg = Utils.findRequiredViewAsType(source, R.id.dtr_img_bottom_bg, "field 'mDtrImgBottomBg'", ImageView.class);
    target.mDtrTextGui = Utils.findRequiredViewAsType(source, R.id.dtr_text_gui, "field 'mDtrTextGui'", TextView.class);
    target.mDtrImgAmount = Utils.findRequiredViewAsType(source, R.id.dtr_img_amount, "field 'mDtrImgAmount'", ImageView.class);
    target.mDtrTextAmount = Utils.findRequiredViewAsType(source, R.id.dtr_text_amount, "field 'mDtrTextAmount'", TextView.class);
    target.mDtrLinAmount = Utils.findRequiredViewAsType(source, R.id.dtr_lin_amount, "field 'mDtrLinAmount'", LinearLayout.class);
    target.mDtrTextResultMsg = Utils.findRequiredViewAsType(source, R.id.dtr_text_result_msg, "field 'mDtrTextResultMsg'", TextView.class);
    // The main button is both a field and a click source, so the view is fetched once, then cast
    // into the field and given a listener.
    view = Utils.findRequiredView(source, R.id.dtr_button_main, "field 'mDtrButtonMain' and method 'onViewClicked'");
    target.mDtrButtonMain = Utils.castView(view, R.id.dtr_button_main, "field 'mDtrButtonMain'", Button.class);
    buttonMainView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click's
    // re-enable has run on the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDtrImgTop = Utils.findRequiredViewAsType(source, R.id.dtr_img_top, "field 'mDtrImgTop'", ImageView.class);
    target.mDtrTextTitle = Utils.findRequiredViewAsType(source, R.id.dtr_text_title, "field 'mDtrTextTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dtr_img_close, "field 'mDtrImgClose' and method 'onViewClicked'");
    target.mDtrImgClose = Utils.castView(view, R.id.dtr_img_close, "field 'mDtrImgClose'", ImageView.class);
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDtrImgAvatar = Utils.findRequiredViewAsType(source, R.id.dtr_img_avatar, "field 'mDtrImgAvatar'", CircleImageView.class);
    target.mDtrTextNickname = Utils.findRequiredViewAsType(source, R.id.dtr_text_nickname, "field 'mDtrTextNickname'", TextView.class);
    target.mDtrTextDes = Utils.findRequiredViewAsType(source, R.id.dtr_text_des, "field 'mDtrTextDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dtr_img_open, "field 'mDtrImgOpen' and method 'onViewClicked'");
    target.mDtrImgOpen = Utils.castView(view, R.id.dtr_img_open, "field 'mDtrImgOpen'", ImageView.class);
    imgOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TokenRedDialog target = this.target;
    // The target is read into a local and this.target is cleared first, so a second unbind()
    // throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDtrViewParent = null;
    target.mDtrImgLargeIcon = null;
    target.mDtrImgBottomBg = null;
    target.mDtrTextGui = null;
    target.mDtrImgAmount = null;
    target.mDtrTextAmount = null;
    target.mDtrLinAmount = null;
    target.mDtrTextResultMsg = null;
    target.mDtrButtonMain = null;
    target.mDtrImgTop = null;
    target.mDtrTextTitle = null;
    target.mDtrImgClose = null;
    target.mDtrImgAvatar = null;
    target.mDtrTextNickname = null;
    target.mDtrTextDes = null;
    target.mDtrImgOpen = null;

    // Listeners are removed through the saved views because the dialog's own fields were just set
    // to null.
    buttonMainView.setOnClickListener(null);
    buttonMainView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    imgOpenView.setOnClickListener(null);
    imgOpenView = null;
  }
}
