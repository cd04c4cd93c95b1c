/*
 * Connects ForceBindWechatActivity to its layout by finding the close icon, previous-step text and
 * bind button in a source view and storing them into the activity's fields. Each view gets a
 * debouncing click listener calling closePage, back or bindWechat. The views are kept so unbind
 * can remove the listeners and null the fields once.
 */
package com.norvarel.qkbase.view.activity;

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

public class ForceBindWechatActivity_ViewBinding implements Unbinder {
  private ForceBindWechatActivity target;

  private View viewBindWechat;

  private View viewLastStep;

  private View viewClose;

  @UiThread
  public ForceBindWechatActivity_ViewBinding(ForceBindWechatActivity target) {
    // Searches the window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForceBindWechatActivity_ViewBinding(final ForceBindWechatActivity target, View source) {
    this.target = target;

    View view;
    // Throws with the field name if a view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'closePage'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.closePage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_last_step, "field 'laststep' and method 'back'");
    target.laststep = Utils.castView(view, R.id.tv_last_step, "field 'laststep'", TextView.class);
    viewLastStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind_wechat, "field 'bindWechat' and method 'bindWechat'");
    target.bindWechat = Utils.castView(view, R.id.btn_bind_wechat, "field 'bindWechat'", Button.class);
    viewBindWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.bindWechat(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceBindWechatActivity target = this.target;
    // Calling unbind twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.laststep = null;
    target.bindWechat = null;

    // Clearing the listeners stops the views from holding the activity.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewLastStep.setOnClickListener(null);
    viewLastStep = null;
    viewBindWechat.setOnClickListener(null);
    viewBindWechat = null;
  }
}
