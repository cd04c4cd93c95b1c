/*
 * Butter Knife view binding for the payment screen. Both buttons are found by id in the given
 * root, or the window's decor view, cast to Button, stored in the activity and given debouncing
 * click listeners that call onViewClicked. unbind reverses this.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class PayActivity_ViewBinding implements Unbinder {
    private PayActivity target;

    /**
     * Kept only so that unbind can detach each button's click listener.
     */
    private View aliPayView;
    private View wxPayView;

    @UiThread
    public PayActivity_ViewBinding(PayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayActivity_ViewBinding(final PayActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws with the quoted description if the id is missing, so a layout
        // without either button fails at bind time.
        view = Utils.findRequiredView(source, R.id.aliPay, "field 'mAliPay' and method 'onViewClicked'");
        target.mAliPay = Utils.castView(view, R.id.aliPay, "field 'mAliPay'", Button.class);
        aliPayView = view;
        // Butter Knife's debouncing listener filters rapid repeat clicks, which keeps quick double
        // taps from starting a second payment helper.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.WXPay, "field 'mWXPay' and method 'onViewClicked'");
        target.mWXPay = Utils.castView(view, R.id.WXPay, "field 'mWXPay'", Button.class);
        wxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAliPay = null;
        target.mWXPay = null;

        // Removing the listeners drops their reference to the activity, since each one calls
        // target.onViewClicked.
        aliPayView.setOnClickListener(null);
        aliPayView = null;
        wxPayView.setOnClickListener(null);
        wxPayView = null;
    }
}
