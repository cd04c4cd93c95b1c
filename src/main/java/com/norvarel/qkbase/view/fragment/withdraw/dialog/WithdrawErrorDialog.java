/*
 * Shows a withdrawal-failure prompt from dialog_withdraw_error that cannot be closed by touching
 * outside. The close icon only dismisses it. The confirm button reports the lack_money stat, opens
 * the task page and then dismisses. The dialog-queue hooks return a null presenter, accept every
 * target page key and report a fixed type code.
 */
package com.norvarel.qkbase.view.fragment.withdraw.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.DeviceUtils;

/**
 * 提现失败弹框弹框
 */
public class WithdrawErrorDialog extends BaseDialog {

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

    public WithdrawErrorDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        setupViews();
    }

    private void setupViews() {
        // The layout must be set before the findViewById calls below can find the buttons.
        setContentView(R.layout.dialog_withdraw_error);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_canfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same event ids and label as the insufficient-change dialog, so both
                // prompts are counted under lack_money.
                StatReporter.reportEvent5(3001, 1001, "lack_money");
                DeviceUtils.openTaskPage(getContext());
                dismiss();
            }
        });
    }
}
