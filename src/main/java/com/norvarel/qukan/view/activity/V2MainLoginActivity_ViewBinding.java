/*
 * Binds V2MainLoginActivity's close icon and login pager to views in its layout, and sends
 * debounced taps on the close icon to closePage. closeView is held only so that unbind can remove
 * that listener. unbind clears both activity fields and throws if it is called a second time.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.login.LoginViewPager;

public class V2MainLoginActivity_ViewBinding implements Unbinder {
  private V2MainLoginActivity target;

  private View closeView;

  @UiThread
  public V2MainLoginActivity_ViewBinding(V2MainLoginActivity target) {
    // The decor view is used as the root, so the views are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V2MainLoginActivity_ViewBinding(final V2MainLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'closePage'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closePage(v);
      }
    });
    target.vpLogin = Utils.findRequiredViewAsType(source, R.id.vp_login, "field 'vpLogin'", LoginViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    V2MainLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.vpLogin = null;

    // Removing the listener releases the captured target, because the anonymous listener refers to
    // the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
