/*
 * Binds a TokenUrlDialog's title text, description text and main button to its fields, and sends
 * clicks on the main button and the close image to onViewClicked(View); unbind() reverses this
 * once.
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

public class TokenUrlDialog_ViewBinding implements Unbinder {
  private TokenUrlDialog target;

  private View buttonMainView;

  private View imgCloseView;

  @UiThread
  public TokenUrlDialog_ViewBinding(TokenUrlDialog target) {
    // Searches the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TokenUrlDialog_ViewBinding(final TokenUrlDialog target, View source) {
    this.target = target;

    View view;
    target.mDtrTextActivityTitle = Utils.findRequiredViewAsType(source, R.id.dtr_text_activity_title, "field 'mDtrTextActivityTitle'", TextView.class);
    target.mDtrTextActivityDesc = Utils.findRequiredViewAsType(source, R.id.dtr_text_activity_desc, "field 'mDtrTextActivityDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dtr_button_main, "field 'mDtrButtonMain' and method 'onViewClicked'");
    target.mDtrButtonMain = Utils.castView(view, R.id.dtr_button_main, "field 'mDtrButtonMain'", Button.class);
    buttonMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close image has no field on the dialog, only a click handler, so imgCloseView is the
    // only reference unbind() has for removing its listener.
    view = Utils.findRequiredView(source, R.id.dtr_img_close, "method 'onViewClicked'");
    imgCloseView = view;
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
    TokenUrlDialog target = this.target;
    // this.target is cleared before the fields are nulled, so a repeated unbind() fails at once
    // with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDtrTextActivityTitle = null;
    target.mDtrTextActivityDesc = null;
    target.mDtrButtonMain = null;

    // Both listeners are detached, so the anonymous listeners no longer hold the dialog.
    buttonMainView.setOnClickListener(null);
    buttonMainView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
