/*
 * Confirmation dialog built on the dialog_confirm_change_bindwechat layout; setupViews wires three
 * buttons. Confirm calls buttonListener.onPositive, if a listener was set, and then dismisses.
 * Cancel and the close control only dismiss and make no onNegative call. Like the other fixed
 * dialogs it matches any page, reports TYPE_WINDOW_ALT and cannot be rebuilt, because buildDialog
 * returns null.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;

public class ConfirmBindWechatDialog extends BaseDialog {

    public ConfirmBindWechatDialog(@NonNull final Context context) {
        super(context, R.style.AlphaDialog);
        setupViews();
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey target) {
        return true;
    }

    @Override
    public int getDialogType() {
        return TYPE_WINDOW_ALT;
    }

    /**
     * This constructor and the next do not call setupViews, so no layout is set and no buttons are
     * wired unless a caller does it.
     */
    public ConfirmBindWechatDialog(@NonNull final Context context, int themeResId) {
        super(context, themeResId);
    }

    public ConfirmBindWechatDialog(@NonNull final Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setupViews() {
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_confirm_change_bindwechat);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmBindWechatDialog.this.onCancelClicked(v);
            }
        });
        findViewById(R.id.dismiss_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmBindWechatDialog.this.onDismissClicked(v);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmBindWechatDialog.this.onConfirmClicked(v);
            }
        });
    }

    final void onCancelClicked(View v) {
        this.dismiss();
    }

    private void onDismissClicked(View v) {
        this.dismiss();
    }

    private void onConfirmClicked(View v) {
        // The listener is called first and dismiss second, so onPositive runs while the dialog is
        // still open.
        if (this.buttonListener != null) {
            this.buttonListener.onPositive();
        }
        this.dismiss();
    }

}
