/*
 * Shows a dialog whose icon, title, description and button label come from a ShareConfigBean,
 * keeping the layout's defaults for any value that is missing. Its button replays a click on the
 * anchor view given to the constructor and then cancels; the close icon only cancels.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.ShareConfigBean;

/**
 * 邀请链接失效弹窗
 */

public class InvalidInviteShareDialog extends BaseCancelDialog {

    @BindView(R.id.iv_close)
    ImageView ivClose; // 关闭按钮

    @BindView(R.id.iv_icon)
    NetworkImageView ivIcon;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.btn_jump_web)
    Button btnJumpWeb;

    /**
     * The view whose own click handler performs the share; this dialog only triggers it.
     */
    private final View anchorView;

    public InvalidInviteShareDialog(@NonNull Context context, View anchorView, ShareConfigBean shareConfigBean) {
        super(context, R.style.AlphaDialog);
        this.anchorView = anchorView;
        setContentView(R.layout.dialog_invalid_invite_share);
        ButterKnife.bind(this);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        // The icon is set only for a non-null value, with the ic_linkerro placeholder; the text
        // values are skipped when they are null or empty.
        if (shareConfigBean.getInvalidDialogIcon() != null) {
            ivIcon.setPlaceholder(R.mipmap.ic_linkerro).setImage(shareConfigBean.getInvalidDialogIcon());
        }
        if (!TextUtils.isEmpty(shareConfigBean.getInvalidDialogTitle())) {
            tvTitle.setText(shareConfigBean.getInvalidDialogTitle());
        }
        if (!TextUtils.isEmpty(shareConfigBean.getInvalidDialogDesc())) {
            tvDesc.setText(shareConfigBean.getInvalidDialogDesc());
        }

        if (!TextUtils.isEmpty(shareConfigBean.getInvalidDialogBtnText())) {
            btnJumpWeb.setText(shareConfigBean.getInvalidDialogBtnText());
        }
    }

    @OnClick(R.id.btn_jump_web)
    public void startShare(View view) {    // 去分享
        // The anchor's click runs before cancel, so whatever it opens starts while this dialog is
        // still showing.
        anchorView.performClick();
        cancel();
    }

    @OnClick(R.id.iv_close)
    public void closeDialog(View view) {
        cancel();
    }
}
