/*
 * Connects ForceBindTelActivity to its layout by looking up the phone input, captcha button and
 * custom-service label in a source view and storing them into the activity's fields. It also
 * attaches debouncing click listeners that call getSmsCaptcha, jumpCustomService and closePage.
 * The clicked views are kept here so unbind can detach their listeners. unbind runs only once.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class ForceBindTelActivity_ViewBinding implements Unbinder {
  private ForceBindTelActivity target;

  private View viewCustomService;

  private View viewGetCaptcha;

  private View viewClose;

  @UiThread
  public ForceBindTelActivity_ViewBinding(ForceBindTelActivity target) {
    // Uses the window's decor view as the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForceBindTelActivity_ViewBinding(final ForceBindTelActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, if the id is missing or has the wrong type.
    target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'mTvGetCaptcha' and method 'getSmsCaptcha'");
    target.mTvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'mTvGetCaptcha'", Button.class);
    viewGetCaptcha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.getSmsCaptcha(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_custom_service, "field 'mTvCustomService' and method 'jumpCustomService'");
    target.mTvCustomService = Utils.castView(view, R.id.tv_custom_service, "field 'mTvCustomService'", TextView.class);
    viewCustomService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.jumpCustomService();
      }
    });
    // The close icon gets only a click listener; no field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'closePage'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.closePage(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceBindTelActivity target = this.target;
    // A second unbind call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlPhone = null;
    target.mTvGetCaptcha = null;
    target.mTvCustomService = null;

    // Detaching the listeners drops their references to the activity.
    viewGetCaptcha.setOnClickListener(null);
    viewGetCaptcha = null;
    viewCustomService.setOnClickListener(null);
    viewCustomService = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
