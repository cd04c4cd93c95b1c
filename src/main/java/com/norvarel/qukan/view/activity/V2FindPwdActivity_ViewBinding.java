/*
 * Binds the views of the find-password screen into the fields of a V2FindPwdActivity, and routes
 * clicks on three of those views to its handlers through debouncing listeners. The constructor
 * looks up each required view under the given root. It keeps the clickable views so that unbind
 * can remove their listeners later. unbind clears the activity's view fields and those listeners,
 * and a second call throws.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class V2FindPwdActivity_ViewBinding implements Unbinder {
  private V2FindPwdActivity target;

  /**
   * Kept only so that unbind can remove this view's listener. The same view is also stored as
   * target.tvGetCaptcha.
   */
  private View getCaptchaView;

  private View confirmView;

  private View showPwdView;

  @UiThread
  public V2FindPwdActivity_ViewBinding(V2FindPwdActivity target) {
    // By default the root is the window's decor view, so the ids are searched across the whole
    // activity window, and the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V2FindPwdActivity_ViewBinding(final V2FindPwdActivity target, View source) {
    this.target = target;

    View view;
    target.edtFindPhone = Utils.findRequiredViewAsType(source, R.id.edt_find_phone, "field 'edtFindPhone'", ClearEditText.class);
    // A single lookup serves both the field and the click handler, and castView then checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCaptcha(v);
      }
    });
    target.edtFindCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_find_captcha, "field 'edtFindCaptcha'", ClearEditText.class);
    target.edtFindNewPwd = Utils.findRequiredViewAsType(source, R.id.edt_find_new_pwd, "field 'edtFindNewPwd'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
    target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.togglePwdVisibility(v);
      }
    });
    // The confirm button is bound only for its click, so no field on the target is set for it.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    V2FindPwdActivity target = this.target;
    // this.target is cleared right after this check, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFindPhone = null;
    target.tvGetCaptcha = null;
    target.edtFindCaptcha = null;
    target.edtFindNewPwd = null;
    target.tvShowPwd = null;

    // The anonymous listeners capture target, so removing them drops the views' reference to the
    // activity.
    getCaptchaView.setOnClickListener(null);
    getCaptchaView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
