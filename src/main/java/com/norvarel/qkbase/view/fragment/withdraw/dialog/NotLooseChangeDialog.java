/*
 * Shows an insufficient-change prompt from dialog_not_loos_change that cannot be closed by
 * touching outside. The close icon only dismisses it. The confirm button reports a stat labelled
 * lack_money, opens the task page and then dismisses. The dialog-queue hooks return a null
 * presenter, accept every target page key and report a fixed type code.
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
 * 零钱不足弹框
 */
public class NotLooseChangeDialog extends BaseDialog {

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

    public NotLooseChangeDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        setupViews();
    }

    private void setupViews() {
        // The layout must be set before the findViewById calls below can find the buttons.
        setContentView(R.layout.dialog_not_loos_change);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stat is recorded before navigating, and the dialog closes after the task
                // page is opened.
                StatReporter.reportEvent5(3001, 1001, "lack_money");
                DeviceUtils.openTaskPage(getContext());
                dismiss();
            }
        });
    }
}
