/*
 * Tells the user how much more continuous reading is needed before withdrawing, and offers a
 * button to the news tab. The constructor runs setupViews before showRemainingDays because
 * setupViews assigns the title view that the text is written into. The close icon only dismisses;
 * the button reports a to_read stat, routes and dismisses. The dialog-queue hooks return a null
 * presenter, accept every target page key and report a fixed type code.
 */
package com.norvarel.qkbase.view.fragment.withdraw.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.WelfareTakeResponseModel;
import com.norvarel.qukan.stats.StatReporter;

/**
 * 去阅读弹框
 */
public class ReadToWithdrawDialog extends BaseDialog {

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

    /**
     * Assigned at the end of setupViews and written by showRemainingDays.
     */
    TextView titleText;

    public ReadToWithdrawDialog(Context context, WelfareTakeResponseModel model) {
        super(context, R.style.AlphaDialog);
        setupViews();
        // The model must be non-null and contain a task, because its fields are read right away.
        showRemainingDays(model);
    }

    private void setupViews() {
        setContentView(R.layout.dialog_to_red);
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
                StatReporter.reportEvent5(3001, 1001, "to_read");
                // Always targets the news tab index, whatever the news tab policy says.
                Router.build("/main?field_target_tab=" + MainTabManager.NEWS_INDEX).go(getContext());
                dismiss();
            }
        });
        titleText = (TextView) findViewById(R.id.tv_lucky_user_red_title);
    }

    public void showRemainingDays(WelfareTakeResponseModel model) {
        // New users see minutes: each value is divided by 60 separately with truncation, so 1800
        // and 650 give 30 − 10 = 20. Other users see the task's days minus the days already done.
        if (model.getIs_new_user()) {
            int remaining = model.getTask().getTime() / 60 - model.getToday_time() / 60;
            titleText.setText(Html.fromHtml("您还需要连续阅读<font color='#f5a623'>" + remaining + "</font>分钟才可以提现"));
        } else {
            int remaining = model.getTask().getDays() - model.getDays();
            titleText.setText(Html.fromHtml("您还需要连续阅读<font color='#f5a623'>" + remaining + "</font>天才可以提现"));
        }
    }

}
