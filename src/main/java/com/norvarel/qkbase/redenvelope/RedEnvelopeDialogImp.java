/*
 * Shows a red-envelope gift dialog whose images are sized in proportion to the screen width and
 * whose title and count come from setData. Tapping the open button spins the button and posts a
 * gift request. This happens only when the dialog is showing, is not hidden, and has a token
 * whenever login is required. onResponse stores the returned envelope and plays an expanding
 * success animation, or cancels the dialog. dismiss posts a RedEnvelopeEvent and either queues a
 * dialog for the reply's next gift through DialogManager or refreshes MainActivity. buildDialog
 * copies this state into a fresh instance, and equals and hashCode depend only on giftId.
 */
package com.norvarel.qkbase.redenvelope;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.event.RedEnvelopeEvent;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.RedOrCoinModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.Locale;

/**
 * 描述：红包dialog
 */
public class RedEnvelopeDialogImp extends BaseDialog implements RedEnvelopeParams,
        RequestManager.ResponseListener {
    @BindView(R.id.dialogre_btn_confirm)
    Button mDialogreBtnConfirm;
    @BindView(R.id.dialogre_img_top)
    ImageView mDialogreImgTop;
    @BindView(R.id.dialogre_img_close)
    ImageView mDialogreImgClose;
    @BindView(R.id.dialogre_img_button)
    ImageView mDialogreImgButton;
    @BindView(R.id.dialogre_text_gxnhd)
    TextView mDialogreTextGxnhd;
    @BindView(R.id.dialogre_text_qkfldhb)
    TextView mDialogreTextQkfldhb;
    @BindView(R.id.dialogre_img_bottom)
    ImageView mDialogreImgBottom;
    @BindView(R.id.dialogre_lin_bottom)
    LinearLayout mDialogreLinBottom;
    @BindView(R.id.dialogre_text_title)
    TextView mDialogreTextTitle;
    @BindView(R.id.dialogre_text_amount)
    TextView mDialogreTextAmount;
    @BindView(R.id.dialogre_lin_bg)
    LinearLayout mDialogreLinBg;
    @BindView(R.id.dialogre_text_money)
    TextView mDialogreTextMoney;
    @BindView(R.id.dialogre_text_remark)
    TextView mDialogreTextRemark;

    /**
     * Sent as the request parameter, used for equality, and posted in the dismiss event.
     */
    private String giftId;
    private String title;
    private String amount;
    private String count;

    /**
     * True once confirm has launched the envelope's tips URL; buildDialog copies it.
     */
    private boolean opened;

    private Context context;
    /**
     * Computed once in initViews; the success animation starts the button margin from it and grows
     * the bottom padding from it.
     */
    private int bottomPadding;
    private ValueAnimator animator;
    private RedEnvelopeModel envelope;
    private BundleListener dialogListener;
    /**
     * Maintained by the hide and show overrides; while true, open taps are ignored.
     */
    private boolean hidden;
    /**
     * Posted on the confirm button each time the dialog is shown.
     */
    private Runnable dismissAction;

    private Callback callback;
    private DialogManager.StateListener popupListener;
    private boolean needLogin;

    public RedEnvelopeDialogImp(Context context, boolean loginRequired) {
        this(context, R.style.AlphaDialog, loginRequired);
    }

    /**
     * initViews runs here, so the bound views exist and setData can be called right after
     * construction.
     */
    private RedEnvelopeDialogImp(Context context, int themeResId, boolean loginRequired) {
        super(context, themeResId);
        this.context = context;
        needLogin = loginRequired;
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setData(String giftId, String title, String amount, String count) {
        this.giftId = giftId;
        this.title = title;
        this.amount = amount;
        this.count = count;
        // An empty title keeps the layout's text. Count text needs a non-empty amount and shows
        // count then amount, e.g. count "3" and amount "10" give "3/10". A next-gift dialog passes
        // null, so it keeps the default.
        if (!TextUtils.isEmpty(this.title)) {
            mDialogreTextTitle.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.amount)) {
            mDialogreTextAmount.setText(String.format(Locale.CHINA, "红包总数：%s/%s个", this.count, this.amount));
        }
    }

    @Override
    public void setBundleListener(BundleListener listener) {
        this.dialogListener = listener;
    }

    private void initViews() {
        setContentView(R.layout.dialog_red_envelope);
        ButterKnife.bind(this);

        // Widths derive from 80% of the screen with multiplication before integer division. At
        // 1080 px, the top image is 864×864, the bottom 864×401 and bottomPadding 656. The button
        // is 247 px square and titlePadding 576, leaving 288 for the second text. That is 288
        // minus 30 dp for the third.
        final int width = AndroidUtils.getScreenWidth(getContext());

        ViewGroup.LayoutParams layoutParams = mDialogreImgTop.getLayoutParams();
        layoutParams.width = (int) (width * 0.8);
        layoutParams.height = layoutParams.width;

        layoutParams = mDialogreImgBottom.getLayoutParams();
        layoutParams.width = (int) (width * 0.8);
        layoutParams.height = layoutParams.width * 251 / 540;

        bottomPadding = layoutParams.width * 171 / 225;
        mDialogreLinBottom.setPadding(0, bottomPadding, 0, 0);

        layoutParams = mDialogreLinBg.getLayoutParams();
        layoutParams.width = (int) (width * 0.8);
        layoutParams.height = mDialogreImgBottom.getLayoutParams().height + bottomPadding - AndroidUtils.dp2px(context, 1.0f);

        ViewGroup.MarginLayoutParams lyt = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();
        lyt.topMargin = bottomPadding;
        lyt.width = (int) (0.287 * (int) (width * 0.8));
        lyt.height = lyt.width;

        int titlePadding = (int) (width * 0.8) * 2 / 3;
        mDialogreTextTitle.setPadding(0, titlePadding, 0, 0);
        mDialogreTextGxnhd.setPadding(0, titlePadding / 2, 0, 0);
        mDialogreTextQkfldhb.setPadding(0, titlePadding / 2 - AndroidUtils.dp2px(context, 30.0f), 0, 0);
    }

    public void setOpenCallback(Callback callback) {
        this.callback = callback;
    }

    @OnClick({R.id.dialogre_img_close})
    public void onCloseClick() {
        // Goes through the cancel override, so a running success animator is stopped first.
        cancel();
    }

    @OnClick({R.id.dialogre_btn_confirm})
    public void onConfirmClick() {
        // With no envelope or an empty tips URL, confirm only cancels. Otherwise a listener gets
        // the raw URL, while without one WebActivity opens with common parameters appended.
        if (envelope != null) {
            String url = envelope.getTipsUrl();
            if (!TextUtils.isEmpty(url)) {
                StatReporter.reportEvent6(4022, 5999, url);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (dialogListener != null) {
                    bundle.putString("field_url", url);
                    dialogListener.onConfirm(bundle);
                } else {
                    bundle.putString("field_url", UrlConfig.appendCommonParams(context, url));
                    intent.setClass(context, WebActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                opened = true;
            }
        }
        cancel();
    }

    @Override
    public void hide() {
        super.hide();
        hidden = true;
    }

    @Override
    public void show() {
        // The dismiss action is posted after the dialog becomes visible and runs on the main
        // thread on every show.
        super.show();
        hidden = false;
        if (dismissAction != null) {
            mDialogreBtnConfirm.post(dismissAction);
        }
    }

    @Override
    public void setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }

    @OnClick({R.id.dialogre_img_button})
    @Override
    public void onOpenClick() {
        // Taps arriving while the dialog is not showing or is hidden are ignored.
        if (!isShowing() || hidden) {
            return;
        }

        StatReporter.reportEvent(4022, 201);
        // Login is demanded only when the dialog requires it and no token is stored. dismiss then
        // runs its event and next-gift logic; with no envelope yet, no next dialog is queued.
        if (needLogin && TextUtils.isEmpty(DeviceUtils.getToken(context))) {
            Intent intent = new Intent();
            intent.setClass(context, V2MainLoginActivity.class);
            context.startActivity(intent);
            dismiss();
        } else {
            // Disabled so repeated taps cannot send another request.
            mDialogreImgButton.setEnabled(false);

            // Squeezes the button horizontally to 30% and back around its centre every 100 ms,
            // repeating until resetButtonAnimation sets the repeat count to 0.
            ScaleAnimation lytIn = new ScaleAnimation(1f, 0.3f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            lytIn.setRepeatMode(Animation.REVERSE);
            lytIn.setRepeatCount(Animation.INFINITE);
            lytIn.setDuration(100);
            mDialogreImgButton.setImageResource(R.mipmap.icon_rb_money);
            mDialogreImgButton.startAnimation(lytIn);

            if (callback != null) {
                callback.onOpen();
            }
            requestGift();
        }
    }

    /**
     * Empty text closes the dialog; otherwise the button shows the empty icon and the title shows
     * the message.
     */
    public void showFailure(String text) {
        resetButtonAnimation();
        if (TextUtils.isEmpty(text)) {
            cancel();
        } else {
            mDialogreImgButton.setImageResource(R.mipmap.icon_oval_rb_empty);
            mDialogreTextTitle.setText(text);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * A null coin or a dialog that is no longer showing ends in dismissal instead of the
     * animation.
     */
    public void showSuccess(String coin, String coinName, String coinTips) {
        resetButtonAnimation();
        if (coin != null && isShowing()) {
            mDialogreImgClose.setVisibility(View.GONE);
            mDialogreTextGxnhd.setVisibility(View.GONE);
            mDialogreTextQkfldhb.setVisibility(View.GONE);
            mDialogreTextMoney.setText("￥" + coin);
            mDialogreTextRemark.setText(coinName);
            if (!TextUtils.isEmpty(coinTips)) {
                mDialogreTextTitle.setText(coinTips);
            }

            // Over 500 ms the value runs from 0 to 1; with a 864 px top and 401 px bottom, at 1
            // the top margin is -483 and the title margin -492. The button margin moves from 656
            // to 129 while its scale drops to 0.7. Bottom padding grows to 656 + 401 = 1057 and
            // the background fades fully in.
            animator = ValueAnimator.ofFloat(0f, 1f);
            final int topHeight = mDialogreImgTop.getHeight();
            final int bottomHeight = mDialogreImgBottom.getHeight();
            final int paddingTop = bottomPadding;
            final int marginTop = 15 * topHeight / 100;
            final ViewGroup.MarginLayoutParams lytBtn = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();
            final ViewGroup.MarginLayoutParams lytTop = (ViewGroup.MarginLayoutParams) mDialogreImgTop.getLayoutParams();
            final ViewGroup.MarginLayoutParams lytTit = (ViewGroup.MarginLayoutParams) mDialogreTextTitle.getLayoutParams();
            final ViewGroup.MarginLayoutParams lytBot = (ViewGroup.MarginLayoutParams) mDialogreImgBottom.getLayoutParams();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    lytTop.topMargin = (int) (-topHeight * value * 0.56);
                    lytTit.topMargin = (int) (-topHeight * value * 0.57);
                    lytBtn.topMargin = (int) (paddingTop * (1 - value) + marginTop * value);
                    lytBot.bottomMargin = (int) (-bottomHeight * value);
                    mDialogreLinBottom.setPadding(0, bottomPadding - lytBot.bottomMargin, 0, 0);
                    mDialogreImgButton.setScaleX(1 - 0.3f * value);
                    mDialogreImgButton.setScaleY(1 - 0.3f * value);
                    mDialogreLinBg.setAlpha(value);
                }
            });
            animator.setDuration(500);
            animator.start();

            // Set once right after start, not per frame; with an 864 px top image it is 388 px.
            mDialogreLinBg.setPadding(0, (int) (topHeight * 0.45), 0, 0);
        } else {
            dismissIfShowing();
        }
    }

    /**
     * Lowers the pulse's repeat count to 0 instead of clearing the animation, and hides the count
     * text for both success and failure.
     */
    private void resetButtonAnimation() {
        Animation animation = mDialogreImgButton.getAnimation();
        if (animation != null) {
            animation.setRepeatCount(0);
        }

        mDialogreTextAmount.setVisibility(View.GONE);
    }

    @Override
    public void cancel() {
        cancelAnimator();
        super.cancel();
    }

    /**
     * Only a running animator is cancelled and released; a finished one stays referenced.
     */
    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    /**
     * The reply arrives in onResponse because this dialog is passed as the listener.
     */
    private void requestGift() {
        ParamsBuilder builder = ParamsBuilder.create()
                .add("gift_id", giftId)
                .add("token", DeviceUtils.getToken(context));

        RequestManager.postDataSimple(context, 32, builder.getPairs(), this);
    }

    @Override
    public void onResponse(boolean success, int statusCode, int errCode, String errMsg, Object data) {
        // Success needs both the success flag and status 0. Any other reply closes the dialog if
        // it is showing.
        if (success && statusCode == 0) {
            envelope = (RedEnvelopeModel) data;
            String tips = envelope.getTips();
            if (!TextUtils.isEmpty(tips)) {
                mDialogreBtnConfirm.setText(envelope.getTips());
            }
            showSuccess("" + envelope.getAmount(), "", envelope.getDesc());
        } else {
            dismissIfShowing();
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            cancel();
        }
    }

    private void postRedEnvelopeEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RedEnvelopeEvent(giftId));
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends here, so every close posts the event. With a live current
        // activity, a next id longer than one character is registered and queued as a new dialog
        // without a login requirement. Otherwise MainActivity refreshes its tab, and this gift is
        // removed in both cases.
        super.dismiss();

        postRedEnvelopeEvent();

        Activity activity = QKApp.getInstance().getCurrentActivity();

        if (activity != null && !activity.isFinishing()) {
            if (envelope != null && !TextUtils.isEmpty(envelope.getNextId())
                    && envelope.getNextId().length() > 1) {
                QKApp.getInstance().addRedOrCoin(new RedOrCoinModel(String.valueOf(envelope.getNextId()), "", 200));
                RedEnvelopeDialogImp dialog = new RedEnvelopeDialogImp(activity, false);
                dialog.setData(envelope.getNextId(), "", null, null);
                DialogManager.addDialog(activity, dialog);
            } else if (activity.getClass().equals(MainActivity.class)) {
                ((MainActivity) activity).refreshCurrentTabIfNeeded();
            }
            QKApp.getInstance().removeRedOrCoin(new RedOrCoinModel(giftId));
        }
    }

    /**
     * Two dialogs are equal when they are the same class and their gift ids match, both null
     * counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RedEnvelopeDialogImp that = (RedEnvelopeDialogImp) o;
        return giftId != null ? giftId.equals(that.giftId) : that.giftId == null;

    }

    @Override
    public int hashCode() {
        return giftId != null ? giftId.hashCode() : 0;
    }

    /**
     * The copy receives the current state listener before this instance's listener is replaced
     * with the copy's handleFlag. A flag handled here therefore reaches the copy, which forwards
     * it to the original listener; swapping the two calls would make the copy forward to itself.
     */
    @Override
    public DialogPresenter buildDialog(Context context) {
        RedEnvelopeDialogImp dialog = new RedEnvelopeDialogImp(context, needLogin);
        dialog.setData(giftId, title, amount, count);
        dialog.setOpenCallback(callback);
        dialog.envelope = envelope;
        dialog.setBundleListener(dialogListener);
        dialog.opened = opened;
        dialog.hidden = hidden;
        dialog.setStateListener(popupListener);
        dialog.setDismissAction(dismissAction);

        setStateListener(dialog::handleFlag);

        return dialog;
    }

    @Override
    public void setStateListener(DialogManager.StateListener listener) {
        popupListener = listener;
    }

    /**
     * Accepts any page key.
     */
    @Override
    public boolean matchesTarget(PageKeys.PageKey targetKey) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 257;
    }

    /**
     * The listener is notified before the base class handles the flag.
     */
    @Override
    public void handleFlag(int flag) {
        if (popupListener != null) {
            popupListener.onStateChanged(flag);
        }
        super.handleFlag(flag);
    }

}
