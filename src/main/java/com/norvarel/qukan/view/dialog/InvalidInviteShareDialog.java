/*
 * Dialog whose icon, title, description and button label come from a ShareConfigBean. Each item is
 * applied only when present, so absent values keep the layout's defaults. The button forwards a
 * click to a caller-supplied share view and then cancels. The close icon just cancels. It cannot
 * be dismissed by touching outside.
 */
package com.norvarel.qukan.view.dialog;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.ShareConfigBean;

public class InvalidInviteShareDialog extends CustomDialog {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_icon)
    NetworkImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.btn_jump_web)
    Button btnJumpWeb;

    /**
     * Caller's view whose click behaviour the jump button triggers; it is never null-checked here.
     */
    private final View shareView;

    public InvalidInviteShareDialog(@NonNull Context context, View shareView, ShareConfigBean configBean) {
        super(context, R.style.AlphaDialog);
        this.shareView = shareView;
        setContentView(R.layout.dialog_invalid_invite_share);
        // Binding has to follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // The icon is checked only for null, while the text fields below skip both null and empty
        // strings.
        if (configBean.getInvalidDialogIcon() != null) {
            ivIcon.setPlaceholder(R.mipmap.ic_linkerro).setImage(configBean.getInvalidDialogIcon());
        }
        if (!TextUtils.isEmpty(configBean.getInvalidDialogTitle())) {
            tvTitle.setText(configBean.getInvalidDialogTitle());
        }
        if (!TextUtils.isEmpty(configBean.getInvalidDialogDesc())) {
            tvDesc.setText(configBean.getInvalidDialogDesc());
        }
        if (!TextUtils.isEmpty(configBean.getInvalidDialogBtnText())) {
            btnJumpWeb.setText(configBean.getInvalidDialogBtnText());
        }
    }

    @OnClick(R.id.btn_jump_web)
    public void startShare(View view) {
        // performClick runs the share view's own click listener before this dialog is cancelled.
        shareView.performClick();
        cancel();
    }

    @OnClick(R.id.iv_close)
    public void closeDialog(View view) {
        cancel();
    }
}
