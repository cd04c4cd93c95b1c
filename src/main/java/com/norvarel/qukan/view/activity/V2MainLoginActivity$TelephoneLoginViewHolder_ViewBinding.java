/*
 * Connects the phone login page's views to the fields of its holder and sends each clickable
 * view's clicks to a holder method. The constructor looks up every view in source, checks its type
 * and, for each clickable one, keeps the view in a field and sets a debouncing click listener.
 * Both the customer-service link and the no-code prompt go to jumpAboutActivity. unbind clears the
 * holder's fields and listeners and may be called only once, because a second call finds target
 * null and throws.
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
import com.norvarel.qukan.widgets.UnderLineMarginTextView;

public class V2MainLoginActivity$TelephoneLoginViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. It is null after unbind, which is how a repeated unbind is detected.
     */
    private V2MainLoginActivity.TelephoneLoginViewHolder target;

    /**
     * Clickable views are kept in these fields so unbind can remove their listeners after the
     * holder's own fields are cleared.
     */
    private View viewGetCaptcha;

    private View viewConfirm;

    private View viewUserProtocol;

    private View viewLoginSwitch;

    private View viewCustomService;

    private View viewPromptNoCaptcha;

    @UiThread
    public V2MainLoginActivity$TelephoneLoginViewHolder_ViewBinding(final V2MainLoginActivity.TelephoneLoginViewHolder target, View source) {
        this.target = target;

        View view;
        // A missing id throws at once, and the quoted description is used in that error's message.
        // The AsType variant also checks the view's class.
        target.edtLoginPhone = Utils.findRequiredViewAsType(source, R.id.edt_login_phone, "field 'edtLoginPhone'", ClearEditText.class);
        // The captcha link is both a field and a click target, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getSmsCaptcha'");
        target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
        viewGetCaptcha = view;
        // The debouncing listener drops further clicks until the main thread has run the first
        // click's handling, so one tap asks for a single SMS code.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getSmsCaptcha(v);
            }
        });
        // The container is checked as a LinearLayout, and a view of another class in the layout
        // makes this lookup throw.
        target.flContainerTelephone = Utils.findRequiredViewAsType(source, R.id.fl_container_telephone, "field 'flContainerTelephone'", LinearLayout.class);
        target.edtLoginPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtLoginPwd'", ClearEditText.class);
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
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'triggerLogin'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewConfirm = view;
        // The confirm button calls the holder's triggerLogin with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.triggerLogin(v);
            }
        });
        // The switch button moves to the other login page through the holder's
        // triggerLoginPageSwitch.
        view = Utils.findRequiredView(source, R.id.btn_login_switch, "field 'btnLoginSwitch' and method 'triggerLoginPageSwitch'");
        target.btnLoginSwitch = Utils.castView(view, R.id.btn_login_switch, "field 'btnLoginSwitch'", Button.class);
        viewLoginSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.triggerLoginPageSwitch(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_custom_service, "field 'tvCustomService' and method 'jumpAboutActivity'");
        target.tvCustomService = Utils.castView(view, R.id.tv_custom_service, "field 'tvCustomService'", TextView.class);
        viewCustomService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpAboutActivity(v);
            }
        });
        target.rlRealContainer = Utils.findRequiredViewAsType(source, R.id.rl_real_container, "field 'rlRealContainer'", RelativeLayout.class);
        // The prompt shares jumpAboutActivity with the customer-service link but keeps its own
        // stored view, so unbind detaches both.
        view = Utils.findRequiredView(source, R.id.tv_prompt_no_captcha, "field 'tvPromptNoCaptcha' and method 'jumpAboutActivity'");
        // The prompt must be an UnderLineMarginTextView, or the cast check throws.
        target.tvPromptNoCaptcha = Utils.castView(view, R.id.tv_prompt_no_captcha, "field 'tvPromptNoCaptcha'", UnderLineMarginTextView.class);
        viewPromptNoCaptcha = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpAboutActivity(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        V2MainLoginActivity.TelephoneLoginViewHolder target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor set on the holder is cleared, so the holder keeps no views.
        target.edtLoginPhone = null;
        target.tvGetCaptcha = null;
        target.flContainerTelephone = null;
        target.edtLoginPwd = null;
        target.cbUserProtocol = null;
        target.tvUserProtocol = null;
        target.llContainerUserProtocol = null;
        target.btnConfirm = null;
        target.btnLoginSwitch = null;
        target.tvCustomService = null;
        target.rlRealContainer = null;
        target.tvPromptNoCaptcha = null;

        // Listeners are removed from the stored views so they no longer call into the holder, and
        // each stored view field is then cleared.
        viewGetCaptcha.setOnClickListener(null);
        viewGetCaptcha = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewUserProtocol.setOnClickListener(null);
        viewUserProtocol = null;
        viewLoginSwitch.setOnClickListener(null);
        viewLoginSwitch = null;
        viewCustomService.setOnClickListener(null);
        viewCustomService = null;
        viewPromptNoCaptcha.setOnClickListener(null);
        viewPromptNoCaptcha = null;
    }
}
