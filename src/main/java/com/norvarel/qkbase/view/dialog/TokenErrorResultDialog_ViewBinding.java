/*
 * Binds the token error dialog's views. It finds the description text, the title text and the main
 * button in a view tree, stores them in the dialog's fields, and sends clicks on the main button
 * and the close image to the dialog's onViewClicked. The binding keeps the target and both
 * clickable views so that unbind can clear the fields and detach the listeners, and unbind may run
 * only once.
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

public class TokenErrorResultDialog_ViewBinding implements Unbinder {
    private TokenErrorResultDialog target;

    private View buttonMainView;
    private View closeView;

    @UiThread
    public TokenErrorResultDialog_ViewBinding(TokenErrorResultDialog target) {
        // Uses the dialog window's decor view as the lookup root, so the dialog must already have
        // its content view set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TokenErrorResultDialog_ViewBinding(final TokenErrorResultDialog target, View source) {
        this.target = target;

        target.mDtrTextActivityDesc = Utils.findRequiredViewAsType(source, R.id.dtr_text_activity_desc, "field 'mDtrTextActivityDesc'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.dtr_button_main, "field 'mDtrButtonMain' and method 'onViewClicked'");
        target.mDtrButtonMain = Utils.castView(view, R.id.dtr_button_main, "field 'mDtrButtonMain'", Button.class);
        buttonMainView = view;
        // Butterknife's debouncing listener drops a second click that arrives too soon after the
        // first, so one tap cannot trigger the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mDtrTextActivityTitle = Utils.findRequiredViewAsType(source, R.id.dtr_text_activity_title, "field 'mDtrTextActivityTitle'", TextView.class);
        // The close image has no field of its own; its view is kept only so that unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.dtr_img_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TokenErrorResultDialog target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDtrTextActivityDesc = null;
        target.mDtrButtonMain = null;
        target.mDtrTextActivityTitle = null;

        // Removing the listeners breaks the reference that each anonymous listener holds back to
        // the dialog.
        buttonMainView.setOnClickListener(null);
        buttonMainView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
