/*
 * Cancel-capable dialog asking the user to bind a phone number. The close icon dismisses it. The
 * jump button opens the route /force_bind_tel through Router on the dialog's Context and then
 * dismisses it. Touching outside does not close it.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.router.Router;

public class BindTelDialog extends BaseCancelDialog {

    public BindTelDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_bind_tel);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindTelDialog.this.onCloseClicked(v);
            }
        });
        findViewById(R.id.btn_jump_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindTelDialog.this.onJumpBindClicked(v);
            }
        });
    }

    private void onCloseClicked(View v) {
        this.dismiss();
    }

    private void onJumpBindClicked(View v) {
        String bindTelPath = "/force_bind_tel";
        // Navigation starts before the dialog is dismissed.
        Router.build(bindTelPath).go(getContext());
        this.dismiss();
    }
}
