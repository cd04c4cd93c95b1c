/*
 * Asks the user to confirm a withdrawal to the WeChat account named by the nickname, shown
 * highlighted in the message. The confirm button calls onPositive on the inherited buttonListener,
 * if one is set, then dismisses. The close icon only dismisses. The dialog-queue hooks return a
 * null presenter, accept every target page key and report a fixed type code.
 */
package com.norvarel.qkbase.view.fragment.withdraw.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.DialogPresenter;

public class WithdrawConfirmDialog extends BaseDialog {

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

    public WithdrawConfirmDialog(Context context) {
        super(context, R.style.AlphaDialog);
        // With no nickname, the highlighted account name is empty.
        setupViews("");
    }

    public WithdrawConfirmDialog(Context context, String nickname) {
        super(context, R.style.AlphaDialog);
        setupViews(nickname);
    }

    /**
     * The nickname is HTML-escaped before it goes into the markup for Html.fromHtml, so characters
     * such as < or & show literally. String.valueOf turns a null nickname into the text "null".
     */
    private void setupViews(String nickname) {
        setContentView(R.layout.dialog_enchasgment);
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
                // Without a listener the button only closes the dialog.
                if (buttonListener != null) {
                    buttonListener.onPositive();
                }
                dismiss();
            }
        });
        ((TextView)findViewById(R.id.tv_lucky_user_red_task_amount)).setText(Html.fromHtml("请确认是否提现至微信账号：<br>"+"<font color='#f5a623'>"+TextUtils.htmlEncode(String.valueOf(nickname))+"</font>"));
    }
}
