/*
 * Shows a prompt from dialog_next_space that cannot be closed by touching outside. The close icon
 * only dismisses it. The red button reports a stat labelled lack_money, opens the task page and
 * then dismisses. Both constructors build the same views; the no-argument form passes an empty
 * string. The dialog-queue hooks return a null presenter, accept every target page key and report
 * a fixed type code.
 */
package com.norvarel.qkbase.view.fragment.withdraw.dialog;

import android.content.Context;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.DeviceUtils;

public class NextSpaceDialog extends BaseDialog {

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

    public NextSpaceDialog(Context context) {
        super(context, R.style.AlphaDialog);
        setupViews("");
    }

    public NextSpaceDialog(Context context, String nickname) {
        super(context, R.style.AlphaDialog);
        setupViews(nickname);
    }

    private void setupViews(String nickname) {
        setContentView(R.layout.dialog_next_space);
        // Only the close icon, the red button or the back key can close the dialog.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same event ids and label as the insufficient-change and withdraw-error
                // dialogs.
                StatReporter.reportEvent5(3001, 1001, "lack_money");
                DeviceUtils.openTaskPage(getContext());
                dismiss();
            }
        });
    }
}
