/*
 * ButterKnife view binding for AccountTipsDialog. The constructor finds the title, subtitle and
 * both buttons under a root view and stores them in the dialog's fields. It also wires the two
 * buttons and the close icon to the dialog's click methods through debouncing listeners. unbind
 * reverses this by clearing the fields and listeners, and may run only once.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class AccountTipsDialog_ViewBinding implements Unbinder {
    private AccountTipsDialog target;

    private View btnRightView;
    private View btnLeftView;
    private View closeView;

    /**
     * With no root given, the dialog window's decor view is searched, so the dialog's content view
     * must already be set.
     */
    @UiThread
    public AccountTipsDialog_ViewBinding(AccountTipsDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountTipsDialog_ViewBinding(final AccountTipsDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the field when an id is missing
        // from the layout, and castView throws when the view has the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_sub_title, "field 'tvSubTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_dialog_left, "field 'btnDlgLeft' and method 'onClickBtnLeft'");
        target.btnDlgLeft = Utils.castView(view, R.id.btn_dialog_left, "field 'btnDlgLeft'", Button.class);
        btnLeftView = view;
        // DebouncingOnClickListener drops further clicks until its posted reset runs, so a double
        // tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnLeft(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_dialog_right, "field 'btnDlgRight' and method 'onClickBtnRight'");
        target.btnDlgRight = Utils.castView(view, R.id.btn_dialog_right, "field 'btnDlgRight'", Button.class);
        btnRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnRight(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onClickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickClose(clicked);
            }
        });
    }

    /**
     * A second call throws because target is already null; clearing the listeners drops the views'
     * references back to the dialog.
     */
    @Override
    @CallSuper
    public void unbind() {
        AccountTipsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvSubTitle = null;
        target.btnDlgLeft = null;
        target.btnDlgRight = null;

        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
        btnRightView.setOnClickListener(null);
        btnRightView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
