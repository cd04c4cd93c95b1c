/*
 * Binds an InvalidInviteShareDialog to its inflated layout. The constructor finds each required
 * view by id, stores it in the dialog's fields, and attaches debounced click listeners to the
 * close icon and the jump button. It keeps those two views so unbind can detach their listeners.
 * unbind clears every field and listener, and it can run only once.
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
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;

public class InvalidInviteShareDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private InvalidInviteShareDialog target;

  private View closeView;

  private View jumpWebView;

  @UiThread
  public InvalidInviteShareDialog_ViewBinding(InvalidInviteShareDialog target) {
    // Searches from the dialog window's decor view, so the dialog must already have its content
    // view set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvalidInviteShareDialog_ViewBinding(final InvalidInviteShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'closeDialog'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    // The debouncing listener drops repeat taps that arrive before the first one is handled, so
    // closeDialog is not called twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDialog(v);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", NetworkImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_jump_web, "field 'btnJumpWeb' and method 'startShare'");
    target.btnJumpWeb = Utils.castView(view, R.id.btn_jump_web, "field 'btnJumpWeb'", Button.class);
    jumpWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startShare(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvalidInviteShareDialog target = this.target;
    // A second unbind call fails here instead of dereferencing the already-nulled listener views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.btnJumpWeb = null;

    // Removing the listener stops the view from keeping the dialog reachable through the anonymous
    // listener after unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    jumpWebView.setOnClickListener(null);
    jumpWebView = null;
  }
}
