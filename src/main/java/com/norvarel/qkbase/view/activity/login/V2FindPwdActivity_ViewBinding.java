/*
 * Connects V2FindPwdActivity's annotated fields and click handlers to the views of its layout, and
 * undoes that in unbind. The constructor looks up each view by id under a root view, stores it in
 * the activity field, and installs debounced click listeners that call getCaptcha,
 * togglePwdVisibility and confirm. The clicked views are also held here so unbind can remove their
 * listeners; unbind may run once, after which the activity's view fields are null.
 */
package com.norvarel.qkbase.view.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class V2FindPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to reject a second call.
   */
  private V2FindPwdActivity target;

  private View viewGetCaptcha;

  private View viewShowPwd;

  /**
   * btn_confirm has no activity field, so this is the only reference through which unbind can
   * detach its listener.
   */
  private View viewConfirm;

  @UiThread
  public V2FindPwdActivity_ViewBinding(V2FindPwdActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V2FindPwdActivity_ViewBinding(final V2FindPwdActivity target, View source) {
    this.target = target;

    View view;
    target.edtFindPhone = Utils.findRequiredViewAsType(source, R.id.edt_find_phone, "field 'edtFindPhone'", ClearEditText.class);
    // The captcha button is both a field and a click target, so it is looked up once and then
    // cast; a missing view or a wrong type throws with the description string.
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    viewGetCaptcha = view;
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
    viewShowPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.togglePwdVisibility(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    viewConfirm = view;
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
    // A second unbind throws IllegalStateException instead of touching fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtFindPhone = null;
    target.tvGetCaptcha = null;
    target.edtFindCaptcha = null;
    target.edtFindNewPwd = null;
    target.tvShowPwd = null;

    viewGetCaptcha.setOnClickListener(null);
    viewGetCaptcha = null;
    viewShowPwd.setOnClickListener(null);
    viewShowPwd = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
