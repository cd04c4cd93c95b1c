/*
 * Connects the account login page's views to the fields of its holder and sends each clickable
 * view's clicks to a holder method. The constructor looks up every view in source and checks its
 * type. For each clickable one, it keeps the view in a field and sets a debouncing click listener.
 * unbind reverses this by clearing the holder's fields and the listeners. It may be called only
 * once, because a second call finds target null and throws.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.ClearEditText;

public class V2MainLoginActivity$AccountLoginViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. It is null after unbind, which is how a repeated unbind is detected.
     */
    private V2MainLoginActivity.AccountLoginViewHolder target;

    /**
     * Clickable views are kept in these fields so unbind can remove their listeners after the
     * holder's own fields are cleared.
     */
    private View viewShowPwd;

    private View viewConfirm;

    private View viewUserProtocol;

    private View viewLoginSwitch;

    private View viewCustomService;

    private View viewFindPwd;

    @UiThread
    public V2MainLoginActivity$AccountLoginViewHolder_ViewBinding(final V2MainLoginActivity.AccountLoginViewHolder target, View source) {
        this.target = target;

        View view;
        // A missing id throws at once, and the quoted description is used in that error's message.
        // The AsType variant also checks the view's class.
        target.edtLoginPhone = Utils.findRequiredViewAsType(source, R.id.edt_login_phone, "field 'edtLoginPhone'", ClearEditText.class);
        target.edtLoginPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtLoginPwd'", ClearEditText.class);
        // This view is both a field and a click target, so it is found once and then cast to the
        // field's type.
        view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
        target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
        viewShowPwd = view;
        // The debouncing listener drops further clicks until the main thread has run the first
        // click's handling, so one tap calls togglePwdVisibility once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.togglePwdVisibility(v);
            }
        });
        target.cbUserProtocol = Utils.findRequiredViewAsType(source, R.id.cb_user_protocol, "field 'cbUserProtocol'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_user_protocol, "field 'tvUserProtocol' and method 'jumpUserProtocol'");
        target.tvUserProtocol = Utils.castView(view, R.id.tv_user_protocol, "field 'tvUserProtocol'", TextView.class);
        viewUserProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpUserProtocol(v);
            }
        });
        target.llContainerUserProtocol = Utils.findRequiredViewAsType(source, R.id.ll_container_user_protocol, "field 'llContainerUserProtocol'", LinearLayout.class);
        // The confirm button calls the holder's clickLogin with the clicked view.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickLogin'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLogin(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_switch, "field 'btnLoginSwitch' and method 'triggerLoginSwitch'");
        target.btnLoginSwitch = Utils.castView(view, R.id.btn_login_switch, "field 'btnLoginSwitch'", Button.class);
        viewLoginSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.triggerLoginSwitch(v);
            }
        });
        // vCenter is kept as a plain View, with no type check.
        target.vCenter = Utils.findRequiredView(source, R.id.v_center, "field 'vCenter'");
        view = Utils.findRequiredView(source, R.id.tv_custom_service, "field 'tvCustomService' and method 'jumpAboutActivity'");
        target.tvCustomService = Utils.castView(view, R.id.tv_custom_service, "field 'tvCustomService'", TextView.class);
        viewCustomService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpAboutActivity(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_find_pwd, "field 'tvFindPwd' and method 'jumpFindPwdActivity'");
        target.tvFindPwd = Utils.castView(view, R.id.tv_find_pwd, "field 'tvFindPwd'", TextView.class);
        viewFindPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the other handlers, jumpFindPwdActivity is called without the clicked
                // view.
                target.jumpFindPwdActivity();
            }
        });
        target.rlRealContainer = Utils.findRequiredViewAsType(source, R.id.rl_real_container, "field 'rlRealContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        V2MainLoginActivity.AccountLoginViewHolder target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor set on the holder is cleared, so the holder keeps no views.
        target.edtLoginPhone = null;
        target.edtLoginPwd = null;
        target.tvShowPwd = null;
        target.cbUserProtocol = null;
        target.tvUserProtocol = null;
        target.llContainerUserProtocol = null;
        target.btnConfirm = null;
        target.btnLoginSwitch = null;
        target.vCenter = null;
        target.tvCustomService = null;
        target.tvFindPwd = null;
        target.rlRealContainer = null;

        // Listeners are removed from the stored views so they no longer call into the holder, and
        // each stored view field is then cleared.
        viewShowPwd.setOnClickListener(null);
        viewShowPwd = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewUserProtocol.setOnClickListener(null);
        viewUserProtocol = null;
        viewLoginSwitch.setOnClickListener(null);
        viewLoginSwitch = null;
        viewCustomService.setOnClickListener(null);
        viewCustomService = null;
        viewFindPwd.setOnClickListener(null);
        viewFindPwd = null;
    }
}
