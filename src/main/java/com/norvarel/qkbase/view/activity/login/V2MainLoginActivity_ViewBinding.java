/*
 * Binds V2MainLoginActivity's close button, login pager and customer-service text to their views,
 * and routes both clickable views to the activity's one onClick method. Because both listeners
 * call the same method, the activity has to tell the views apart by the view it receives. unbind
 * clears the three fields and both listeners and can run only once.
 */
package com.norvarel.qkbase.view.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.login.LoginViewPager;

public class V2MainLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already released.
   */
  private V2MainLoginActivity target;

  private View viewClose;

  private View viewConnectService;

  @UiThread
  public V2MainLoginActivity_ViewBinding(V2MainLoginActivity target) {
    // Roots the lookup at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V2MainLoginActivity_ViewBinding(final V2MainLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners pass the clicked view to onClick, which is how the activity distinguishes
        // iv_close from tv_connect_service.
        target.onClick(v);
      }
    });
    // vpLogin is looked up as a LoginViewPager and gets no click handler.
    target.vpLogin = Utils.findRequiredViewAsType(source, R.id.vp_login, "field 'vpLogin'", LoginViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_connect_service, "field 'tvConnectService' and method 'onClick'");
    target.tvConnectService = Utils.castView(view, R.id.tv_connect_service, "field 'tvConnectService'", TextView.class);
    viewConnectService = view;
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
    V2MainLoginActivity target = this.target;
    // A second call throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.vpLogin = null;
    target.tvConnectService = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewConnectService.setOnClickListener(null);
    viewConnectService = null;
  }
}
