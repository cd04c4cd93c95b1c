/*
 * Fixed-layout dialog asking the user to bind a phone number: the constructor inflates
 * dialog_bind_phonenumber over a transparent window background and wires two buttons. The confirm
 * button dismisses and then runs the optional confirmListener, and the close button only
 * dismisses. It cannot be rebuilt for another Context, since buildDialog returns null.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;

public class BindPhoneDialog extends BaseDialog {

    View.OnClickListener confirmListener;

    public BindPhoneDialog(@NonNull final Context context) {
        // Passes no confirm callback, so the confirm button then only dismisses.
        this(context, null);
    }

    public BindPhoneDialog(@NonNull final Context context, View.OnClickListener confirmListener) {
        super(context, R.style.AlphaDialog);
        this.confirmListener = confirmListener;
        setupViews();
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey target) {
        // Accepts every page key.
        return true;
    }

    @Override
    public int getDialogType() {
        return TYPE_WINDOW_ALT;
    }

    public void setupViews() {
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_bind_phonenumber);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before confirmListener runs.
                BindPhoneDialog.this.dismiss();
                if (BindPhoneDialog.this.confirmListener != null) {
                    BindPhoneDialog.this.confirmListener.onClick(v);
                }
            }
        });
        findViewById(R.id.dismiss_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneDialog.this.dismiss();
            }
        });
    }
}
