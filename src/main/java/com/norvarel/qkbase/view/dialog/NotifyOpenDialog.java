/*
 * Reuses ConfirmResultDialog's view as a prompt to turn on notifications and changes only its
 * look. It shows a notification title image at 300x140dp, a 10dp gap above the description, a 20dp
 * gap above the button divider, grey description text and a visible close icon. It reports its own
 * dialog type.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.utils.AndroidUtils;

/***
 * 提示打开通知弹窗
 */
public class NotifyOpenDialog extends ConfirmResultDialog {

    public NotifyOpenDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public NotifyOpenDialog(Context context, int style) {
        super(context, style);

        mDcrImgTitle.setImageResource(R.mipmap.img_notify_open_title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtils.dpToPx(context, 300.0f), AndroidUtils.dpToPx(context, 140.0f));  //宽高
        mDcrImgTitle.setLayoutParams(layoutParams);

        // The margins are changed in place on the existing params objects, and the casts require
        // both parents to supply margin-capable params.
        ViewGroup.MarginLayoutParams descLayoutParams = (ViewGroup.MarginLayoutParams)mDcrTextDesc.getLayoutParams();
        descLayoutParams.topMargin = AndroidUtils.dpToPx(context, 10.0f);

        ViewGroup.MarginLayoutParams lineLayoutParams = (ViewGroup.MarginLayoutParams)mDuViewBtnTopDiving.getLayoutParams();
        lineLayoutParams.topMargin = AndroidUtils.dpToPx(context, 20.0f);

        mDcrTextDesc.setTextColor(Color.parseColor("#676767"));
        mDcrImgClose.setVisibility(View.VISIBLE);
    }

    @Override
    public int getDialogType() {
        return 65537;
    }

}
