/*
 * Shows a binding prompt built from dialog_bind_wx. The close icon only dismisses it. The jump
 * button first calls onPositive on the inherited buttonListener, if one is set, and then
 * dismisses. The dialog-queue hooks return a null presenter, accept every target page key and
 * report a fixed type code.
 */
package com.norvarel.qkbase.view.fragment.withdraw.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.DialogPresenter;

/**
 * 绑定微信弹框
 */
public class BindWxDialog extends BaseDialog {

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey targetKey) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 1048577;
    }

    public BindWxDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        setupViews();
    }

    /**
     * The content view has to be set before the findViewById calls, otherwise they find nothing
     * and attaching the click listeners fails.
     */
    private void setupViews() {
        setContentView(R.layout.dialog_bind_wx);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_jump_enchasgment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the button still closes the dialog.
                if (buttonListener != null) {
                    buttonListener.onPositive();
                }
                dismiss();
            }
        });
    }

}
