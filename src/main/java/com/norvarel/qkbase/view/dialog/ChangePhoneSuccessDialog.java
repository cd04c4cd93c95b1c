/*
 * Notice dialog shown after a phone number change: setupViews inflates
 * dialog_changephonenumber_success over a transparent background, and its confirm and close
 * buttons only dismiss. It matches every page and reports TYPE_WINDOW_ALT. It returns null from
 * buildDialog, so showIn with a different Context only logs an error.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;

public class ChangePhoneSuccessDialog extends BaseDialog {

    public ChangePhoneSuccessDialog(@NonNull final Context context) {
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
     * Unlike the one-argument constructor, this one and the next skip setupViews, so the content
     * and buttons stay unset until a caller runs it.
     */
    public ChangePhoneSuccessDialog(@NonNull final Context context, int themeResId) {
        super(context, themeResId);
    }

    public ChangePhoneSuccessDialog(@NonNull final Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setupViews() {
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_changephonenumber_success);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneSuccessDialog.this.dismiss();
            }
        });
        findViewById(R.id.dismiss_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneSuccessDialog.this.dismiss();
            }
        });
    }
}
