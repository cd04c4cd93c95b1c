/*
 * Shows a dialog built from a share configuration, with a title, a prompt link, a label image and
 * up to three share targets spread evenly across a fixed width. When no target is valid, a single
 * web button is shown in their place. Tapping a target reports its key. An "sms" key shares an
 * invite directly; other keys send a request with the user's token, and its result is passed to
 * ShareHelper. The prompt and the web button both open the description URL stored by bind in
 * WebActivity. bind fills the views after construction.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.InviteShareModel;
import com.norvarel.qukan.model.json.ShareConfigBean;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.ToastUtils.ToastType;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.UriUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.PressEffectHelper;
import com.norvarel.qukan.widgets.shareWidgets.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class QuPwdShareDialog extends BaseCancelDialog {

    @BindView(R.id.tv_qu_pwd_share_title) TextView tvQuPwdShareTitle;
    @BindView(R.id.tv_qu_pwd_share_content) TextView tvQuPwdShareContent;
    @BindView(R.id.iv_qu_pwd_share_label) NetworkImageView ivQuPwdShareLabel;
    @BindView(R.id.tv_share_prompt) TextView tvSharePrompt;
    @BindView(R.id.ll_share_container) LinearLayout llShareContainer;
    @BindView(R.id.btn_jump_web) Button btnJumpWeb;
    /**
     * Description URL set by bind and read by the prompt and web-button handlers; it is null until
     * bind runs.
     */
    private String shareUrl;

    public QuPwdShareDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        setContentView(R.layout.dialog_qu_pwd_share);
        ButterKnife.bind(this);
        // Touching outside does not close the dialog; only the close icon, the links or a finished
        // share do.
        setCanceledOnTouchOutside(false);
        tvSharePrompt.getPaint().setUnderlineText(true);
        tvQuPwdShareTitle.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 绑定页面元素
     */
    public void bind(ShareConfigBean.QupwdConfigBean qupwdConfig, InviteShareModel.OptionBean inviteOption) {
        shareUrl = qupwdConfig.getDescUrl();
        tvQuPwdShareTitle.setText(qupwdConfig.getTitle());
        tvSharePrompt.setText(qupwdConfig.getDescX());
        tvQuPwdShareContent.setText(inviteOption.getTitle());
        loadLabel(qupwdConfig.getTitlePic(), ivQuPwdShareLabel);

        // Only items with a non-empty icon, name and key are kept.
        List<ShareConfigBean.QupwdConfigBean.ShareBean> shares = filterValidShares(qupwdConfig.getShare());
        // With no valid target, the web button is shown instead and bind stops before any item is
        // built.
        if (updateShareVisibility(shares)) {
            return;
        }

        // At most three items are shown; valid items after the third are dropped, keeping list
        // order.
        int shareSize = Math.min(3, shares.size());
        ArrayList<View> shareItemViews = createShareItemViews(shares.subList(0, shareSize));
        // One margin is used for every item, including the first, so the gaps at both ends match
        // the gaps between items.
        int margin = computeItemMargin(shareItemViews);

        for (final View shareItemView : shareItemViews) {
            ViewGroup.MarginLayoutParams lp =  (ViewGroup.MarginLayoutParams) shareItemView.getLayoutParams();
            lp.leftMargin = margin;
            // The press effect runs first, and returning false lets the normal click listener
            // still fire.
            shareItemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PressEffectHelper.handleTouch(v, event);
                    return false;
                }
            });
            shareItemView.setOnClickListener(v -> onShareItemClicked(v));  // 分享点击事件
            shareItemView.setBackgroundResource(R.color.trans);
            llShareContainer.addView(shareItemView, lp);
        }
    }

    /**
     * An empty URL is only logged, and the image view is left as it was.
     */
    private void loadLabel(String labelUrl, NetworkImageView ivQuPwdShareLabel) {
        if (!TextUtils.isEmpty(labelUrl)) {
            ivQuPwdShareLabel.setImage(labelUrl);
        } else {
            DebugUtils.Logger.e("qupwd", "label url为空");
        }
    }

    /**
     * Returns true when there is nothing to show, telling bind to stop; the two views swap
     * visibility in either case.
     */
    private boolean updateShareVisibility(List<ShareConfigBean.QupwdConfigBean.ShareBean> shares) {
        boolean noShare = (shares == null || shares.size() < 1);
        btnJumpWeb.setVisibility(noShare ? View.VISIBLE : View.GONE);
        llShareContainer.setVisibility(noShare ? View.GONE : View.VISIBLE);
        return noShare;
    }

    private List<ShareConfigBean.QupwdConfigBean.ShareBean> filterValidShares(List<ShareConfigBean.QupwdConfigBean.ShareBean> shares) {
        List<ShareConfigBean.QupwdConfigBean.ShareBean> validShares = new ArrayList<>(4);
        if (shares != null) {
            for (ShareConfigBean.QupwdConfigBean.ShareBean shareBean : shares) {
                if (isValidShare(shareBean)) {
                    validShares.add(shareBean);
                }
            }
        }
        return validShares;
    }

    /**
     * Items are inflated with the container as parent but not attached, so bind can set the margin
     * before adding them. The tag carries the ShareBean that the click handler reads back.
     */
    @NonNull private ArrayList<View> createShareItemViews(List<ShareConfigBean.QupwdConfigBean.ShareBean> shares) {
        ArrayList<View> shareItemViews = new ArrayList<>(4);

        for (ShareConfigBean.QupwdConfigBean.ShareBean iconModel : shares) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_qupwd_share, llShareContainer, false);
            NetworkImageView icon = (NetworkImageView) itemView.findViewById(R.id.iv_item);
            TextView caption = (TextView) itemView.findViewById(R.id.tv_item);
            icon.setPlaceholder(R.mipmap.bg_default_qupwd_share_item).setImage(iconModel.getIcon());
            caption.setText(iconModel.getName());
            itemView.setTag(iconModel);

            shareItemViews.add(itemView);
        }
        return shareItemViews;
    }

    /**
     * Uses the application context, so the request outlives the dialog if it closes first.
     */
    void onShareItemClicked(final View itemView) {
        Context context = getContext().getApplicationContext();
        ShareConfigBean.QupwdConfigBean.ShareBean iconModel = (ShareConfigBean.QupwdConfigBean.ShareBean) itemView.getTag();
        if (context == null || iconModel == null || TextUtils.isEmpty(iconModel.getKey())) {
            return;
        }

        String shareType = iconModel.getKey();
        StatReporter.reportEvent(shareType);
        // The key is lowercased first, so "SMS" and "sms" both take the direct invite path with no
        // network request.
        if (shareType.toLowerCase().equals("sms")) {
            ShareHelper.shareInvite(7);
            if (isShowing()) {
                this.cancel();
            }
            return;
        }

        String token = AccountManager.getInstance().getUser(context).getToken();
        ParamsBuilder pb = ParamsBuilder.create();
        pb.add("share_type", shareType);
        pb.add("token", token);
        pb.add("use_qupwd", 1);
        // The response is delivered to onInviteOptionLoaded through the method reference.
        RequestManager.fetchDataWithDialog(context,
                100,
                pb.getPairs(),
                this::onInviteOptionLoaded,
                true);
    }

    /**
     * Only a success with code 0, a non-null model and a non-null option leads to a share; any
     * other result leaves the dialog open.
     */
    final void onInviteOptionLoaded(boolean success, int code, int requestId, String msg, Object data) {
        if (success && code == 0) {
            final InviteShareModel shareModel = (InviteShareModel) data;
            if (shareModel == null) {
                return;
            }
            InviteShareModel.OptionBean option = shareModel.getOption();
            if (option == null) {
                return;
            }

            ShareHelper.shareWithOption(option);
            // The dialog is cancelled only if still showing, since the response can arrive after
            // the user has closed it.
            if (isShowing()) {
                this.cancel();
            }
        }
    }

    /**
     * The prompt link closes the dialog in both branches. The web button below stays open after
     * opening the page and closes only on a bad URL.
     */
    @OnClick(R.id.tv_share_prompt)
    public void onJumpH5Guide(View view) {
        if (!TextUtils.isEmpty(shareUrl) && UriUtils.isValidUri(shareUrl)) {
            WebActivity.start(getContext(), UrlConfig.appendCommonParams(view.getContext(), shareUrl));
            this.cancel();
        } else {
            ToastUtils.showToast(getContext(), "连接地址异常!", ToastType.WARNING);
            this.cancel();
        }
    }

    @OnClick(R.id.btn_jump_web)
    public void onJumpWebShare(View view) {
        if (!TextUtils.isEmpty(shareUrl) && UriUtils.isValidUri(shareUrl)) {
            WebActivity.start(getContext(), UrlConfig.appendCommonParams(view.getContext(), shareUrl));
        } else {
            ToastUtils.showToast(getContext(), "连接地址异常!", ToastType.WARNING);
            this.cancel();
        }
    }

    @OnClick(R.id.iv_close)
    public void closeDialog(View view) {
        this.cancel();
    }

    /**
     * Evenly spaces n items over the dialog width: (width − n × itemWidth) / (n + 1), rounded by
     * adding 0.5 before truncation. For example, a 560 px width and three 120 px items give (560 −
     * 360) / 4 = 50, then 50.5, which truncates to 50.
     */
    private int computeItemMargin(ArrayList<View> shareItemViews) {
        Context context = getContext();
        int dialogWidth = getDialogWidth();
        int shareCount = shareItemViews.size();
        float demandMargin = (float) (dialogWidth - shareCount * context.getResources().getDimensionPixelSize(R.dimen.invite_share_item_width)) / (shareCount + 1) + 0.5f;
        return (int) demandMargin;
    }

    /**
     * A fixed 280 dp, not the measured width, so the layout width must match it for the spacing to
     * line up.
     */
    private int getDialogWidth() {
        Context context = getContext();
        return AndroidUtils.dpToPx(context, 280f);
    }

    private boolean isValidShare(ShareConfigBean.QupwdConfigBean.ShareBean shareItem) {
        return shareItem != null
                && !TextUtils.isEmpty(shareItem.getIcon())
                && !TextUtils.isEmpty(shareItem.getName())
                && !TextUtils.isEmpty(shareItem.getKey());
    }
}
