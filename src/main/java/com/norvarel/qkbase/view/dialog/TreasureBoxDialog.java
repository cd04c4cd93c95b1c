/*
 * Message dialog built on dialog_treasurebox. The message constructor calls setMessage, which
 * installs the layout on a transparent background, writes the text into tv_treasurebox_desc and
 * makes btn_treasurebox_get dismiss. It matches every page, reports TYPE_WINDOW_ALT and returns
 * null from buildDialog.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;

public class TreasureBoxDialog extends BaseDialog {

    public TreasureBoxDialog(@NonNull final Context context, String message) {
        super(context, R.style.AlphaDialog);
        setMessage(message);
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
     * Neither this constructor nor the next calls setMessage, so no layout is set until a caller
     * does it.
     */
    public TreasureBoxDialog(@NonNull final Context context, int themeResId) {
        super(context, themeResId);
    }

    public TreasureBoxDialog(@NonNull final Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Each call inflates the whole layout again and rewires the button, replacing the earlier
     * views instead of only updating the text.
     */
    public void setMessage(String sendMessage) {
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_treasurebox);
        TextView treasureBoxDesc = (TextView) findViewById(R.id.tv_treasurebox_desc);
        treasureBoxDesc.setText(sendMessage);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_treasurebox_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
