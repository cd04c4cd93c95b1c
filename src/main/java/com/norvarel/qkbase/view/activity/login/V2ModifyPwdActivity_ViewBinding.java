/*
 * Binds the activity's views by id into its fields and wires three of them to click handlers
 * through DebouncingOnClickListener. References to the three clickable views are kept so that
 * unbind can remove their listeners. unbind also nulls every bound field on the activity, which is
 * why code posted from the activity checks its fields for null.
 */
package com.norvarel.qkbase.view.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class V2ModifyPwdActivity_ViewBinding implements Unbinder {

    private V2ModifyPwdActivity target;

    private View getCaptchaView;
    private View confirmView;
    private View showPwdView;

    @UiThread
    public V2ModifyPwdActivity_ViewBinding(V2ModifyPwdActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public V2ModifyPwdActivity_ViewBinding(final V2ModifyPwdActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, and the
        // quoted text names the field in that error.
        target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
        target.edtModifySmsCaptcha = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_captcha, "field 'edtModifySmsCaptcha'", ClearEditText.class);
        View view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getSmSCaptcha'");
        target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
        getCaptchaView = view;
        // Debouncing drops clicks that arrive too close to the previous one, so a double tap does
        // not fire the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getSmSCaptcha(v);
            }
        });
        target.flContainerTelephone = Utils.findRequiredViewAsType(source, R.id.fl_container_telephone, "field 'flContainerTelephone'", LinearLayout.class);
        target.edtModifyNewPwd = Utils.findRequiredViewAsType(source, R.id.edt_modify_sms_new_pwd, "field 'edtModifyNewPwd'", ClearEditText.class);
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
        // A second unbind finds target null and throws rather than clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the binding is marked unbound before the fields are nulled.
        this.target = null;

        target.tvTel = null;
        target.edtModifySmsCaptcha = null;
        target.tvGetCaptcha = null;
        target.flContainerTelephone = null;
        target.edtModifyNewPwd = null;
        target.btnConfirm = null;
        target.tvShowPwd = null;

        // Listeners are removed from the kept views so that the views no longer hold the activity.
        getCaptchaView.setOnClickListener(null);
        getCaptchaView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        showPwdView.setOnClickListener(null);
        showPwdView = null;
    }
}
