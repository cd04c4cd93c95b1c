/*
 * Binds V2ModifyPwdActivity's seven annotated view fields to views under a root. Debounced clicks
 * on the captcha label, the confirm button and the show-password label call getSmSCaptcha,
 * clickLogin and togglePwdVisibility. The three clickable views are kept so that unbind can remove
 * their listeners after clearing the activity's fields. unbind works only once, and a second call
 * throws.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class V2ModifyPwdActivity_ViewBinding implements Unbinder {
  private V2ModifyPwdActivity target;

  private View getCaptchaView;

  private View confirmView;

  private View showPwdView;

  @UiThread
  public V2ModifyPwdActivity_ViewBinding(V2ModifyPwdActivity target) {
    // The decor view is the default root, so the ids are searched across the whole window after
    // the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V2ModifyPwdActivity_ViewBinding(final V2ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
    target.edtModifySmsCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_captcha, "field 'edtModifySmsCaptcha'", ClearEditText.class);
    // A single lookup provides both the field and the click target, and castView checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getSmSCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getSmSCaptcha(v);
      }
    });
    target.flContainerTelephone = Utils.findRequiredViewAsType(source, R.id.fl_container_telephone, "field 'flContainerTelephone'", LinearLayout.class);
    target.edtModifyNewPwd = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_new_pwd, "field 'edtModifyNewPwd'", ClearEditText.class);
    // The confirm button calls clickLogin, which validates the input and sends the password-reset
    // request.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickLogin'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
    target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.togglePwdVisibility(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    V2ModifyPwdActivity target = this.target;
    // this.target is cleared right after this check, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTel = null;
    target.edtModifySmsCaptcha = null;
    target.tvGetCaptcha = null;
    target.flContainerTelephone = null;
    target.edtModifyNewPwd = null;
    target.btnConfirm = null;
    target.tvShowPwd = null;

    // Each anonymous listener captures target, so removing them leaves the retained views with no
    // reference to the activity.
    getCaptchaView.setOnClickListener(null);
    getCaptchaView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
  }
}
