/*
 * Runs a pop-up in which the user enters an invite code and opens a red envelope. A tap on the
 * round button hides the keyboard, waits 500 ms, starts a pulsing scale animation and posts
 * request type 83 with the token and the code. A successful reply supplies an envelope id that is
 * sent in request type 32, and that reply ends the pulse and runs a 500 ms layout animation that
 * reveals the amount. A failed type 83 reply only flags the pulse to stop at its next cycle.
 * Closing goes through cancel, which stops the reveal animation, and then dismiss, which posts
 * events, may queue the next envelope dialog and removes the current one from the app's queue.
 */
package com.norvarel.qkbase.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.redenvelope.RedEnvelopeBuilder;
import com.norvarel.qkbase.redenvelope.RedEnvelopeParams;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.event.EnhancedInviteDialogEvent;
import com.norvarel.qukan.event.RedEnvelopeEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.RedOrCoinModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;

/**
 * 输入邀请码拆红包的弹窗
 */

public class EnhancedInviteDialog extends RoleGatedDialog implements RequestManager.ResponseListener {

    /**
     * Called in startOpenAnimation just before the open request is posted; it is set through
     * matchesTarget and carried over by buildDialog.
     */
    private EnhancedInviteDialog.OpenListener openListener;
    /**
     * Filled only by a successful type 32 reply; onConfirmClick reads its tips URL and dismiss
     * reads its next id, so both skip their envelope work while it is null.
     */
    private RedEnvelopeModel envelope;
    //是否已跳转到网页
    private boolean jumped;

    /**
     * Stores both texts for buildDialog and shows each only when non-empty, so a null or empty
     * value keeps the layout's default text; the views must already be bound, which the
     * constructor ensures.
     */
    public void setTitleAndSubtitle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        if (!TextUtils.isEmpty(this.title)) {
            mDialogreTextTitle.setText(this.title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            mDialogreTextGxnhd.setText(subtitle);
        }
    }

    private String title;
    private String subtitle;
    /**
     * When set, onConfirmClick hands it the tips URL instead of opening the web route itself.
     */
    private RedirectListener redirectListener;

    /**
     * Stores the RedirectListener that onConfirmClick uses; nothing in dismiss calls it.
     */
    public void addDismissListener(RedirectListener listener) {
        this.redirectListener = listener;
    }


    /**
     * Receives a bundle whose "field_url" entry holds the envelope's tips URL, without the common
     * parameters that the built-in route appends.
     */
    public interface RedirectListener {
        void onRedirect(Bundle bundle);
    }


    /**
     * Always uses the AlphaDialog style; shareChannels becomes the list returned by
     * getAllowedRoles, and flagMode decides whether an empty invite code is accepted.
     */
    public EnhancedInviteDialog(Context context, List<String> shareChannels, String flagMode) {
        this(context, R.style.AlphaDialog, shareChannels, flagMode);
    }

    /**
     * The fields below are filled when ButterKnife.bind runs in initViews and are set to null
     * again by unbind.
     */
    @BindView(R.id.dialogre_img_top)
    ImageView mDialogreImgTop;
    @BindView(R.id.dialogre_img_bottom)
    ImageView mDialogreImgBottom;
    @BindView(R.id.dialogre_img_button)
    ImageView mDialogreImgButton;
    @BindView(R.id.dialogre_lin_bg)
    LinearLayout mDialogreLinBg;
    @BindView(R.id.dialogre_lin_bottom)
    LinearLayout mDialogreLinBottom;
    @BindView(R.id.dialogre_text_money)
    TextView mDialogreTextMoney;
    @BindView(R.id.dialogre_btn_confirm)
    Button mDialogreBtnConfirm;
    @BindView(R.id.dialogre_text_remark)
    TextView mDialogreTextRemark;
    @BindView(R.id.dialogre_img_close)
    ImageView mDialogreImgClose;
    @BindView(R.id.dialogre_text_title)
    TextView mDialogreTextTitle;
    @BindView(R.id.dialogre_text_gxnhd)
    TextView mDialogreTextGxnhd;
    @BindView(R.id.dialogre_text_qkfldhb)
    TextView mDialogreTextQkfldhb;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;

    /**
     * "1" lets the open button proceed with an empty invite code; any other value requires one.
     */
    private String inviteMode;
    private Context context;
    /**
     * Computed once in initViews from the dialog width; it is both the bottom container's top
     * padding and the button's starting top margin, in the first layout and in the reveal
     * animation.
     */
    private int bottomPadding;

    /**
     * Reveal animation started by showRedEnvelope; cancel stops it so its update callback does not
     * keep moving views after the dialog closes.
     */
    private ValueAnimator marginAnimator;
    /**
     * Pulsing open-button animation; while it runs, further calls to startOpenAnimation do
     * nothing.
     */
    private ObjectAnimator scaleAnimator;

    /**
     * Set from both the type 83 and the type 32 replies; equals, hashCode, the RedEnvelopeEvent
     * and the queue removal in dismiss all use it, and it stays null until the first success.
     */
    private String envelopeId;

    /**
     * 判断是否已经隐藏了
     */
    private boolean hidden;

    /**
     * Told about every flag passed to handleFlag, before the parent handles it.
     */
    DialogManager.StateListener statusListener;
    /**
     * Posted to the confirm button on each show, so it runs on the UI thread after show returns.
     */
    private Runnable showRunnable;


    private transient int retryCount;

    /**
     * Returned unchanged by getAllowedRoles and passed on by buildDialog.
     */
    private List<String> shareList;

    /**
     * Set when the open request fails; the pulse animation's repeat callback reads it to end the
     * pulse and re-enable the button.
     */
    private transient boolean pendingStop;

    private EnhancedInviteDialog(Context context, int theme, List<String> shareChannels, String flagMode) {
        super(context, theme);
        this.context = context;
        this.shareList = shareChannels;
        initViews();
        this.inviteMode = flagMode;
        // The back key may cancel the dialog, but a touch outside it does not.
        setCancelable(true);
        // 点击周围不会关闭dialog
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {

        // The layout must be set before bind, because binding looks up each view by id in the
        // window's view tree.
        setContentView(R.layout.dialog_enhanced_invite);
        ButterKnife.bind(this);

        // init dialog size
        int screenWidth = AndroidUtils.getScreenWidth(getContext());
        // Every size below is a fixed ratio of this width; on a 1080 px wide screen it is 864 px.
        int dialogWidth = (int) (screenWidth * 0.8);

        ViewGroup.LayoutParams topLayoutParams = mDialogreImgTop.getLayoutParams();
        topLayoutParams.width = dialogWidth;
        topLayoutParams.height = dialogWidth;

        ViewGroup.LayoutParams bottomLayoutParams = mDialogreImgBottom.getLayoutParams();
        bottomLayoutParams.width = dialogWidth;
        // For a width of 864, the bottom image is 864*251/540 = 401 px after integer division, and
        // bottomPadding is 864*171/216 = 684 px.
        bottomLayoutParams.height = dialogWidth * 251 / 540;
        bottomPadding = dialogWidth * 171 / 216;

        mDialogreLinBottom.setPadding(0, bottomPadding, 0, 0);
        ViewGroup.LayoutParams bgLayoutParams = mDialogreLinBg.getLayoutParams();
        bgLayoutParams.width = topLayoutParams.width;
        // The background spans the bottom image plus the padding above it, less 1 dp: for example
        // 401 + 684, minus 1 dp.
        bgLayoutParams.height = bottomLayoutParams.height + bottomPadding - AndroidUtils.dpToPx(context, 1.0F);

        ViewGroup.MarginLayoutParams btnLayoutParams = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();
        // The button starts where the bottom section begins, at the same offset as that section's
        // padding.
        btnLayoutParams.topMargin = bottomPadding;
        // The width is 0.287 of the dialog, truncated (247 px for 864); the height matches it, so
        // the button is square.
        btnLayoutParams.width = (int) (0.287 * dialogWidth);
        btnLayoutParams.height = btnLayoutParams.width;

        // 864*44/216 gives a 176 px tall code field.
        etInviteCode.setHeight(dialogWidth * 44 / 216);

    }


    public void matchesTarget(OpenListener listener) {
        this.openListener = listener;
    }


    @OnClick(R.id.dialogre_img_close)
    public void onCloseClick() {
        // The keyboard is hidden first so the input method does not stay up after the dialog
        // window goes away.
        AndroidUtils.hideKeyboard(etInviteCode);
        StatReporter.reportInvitationCode(211, 1);
        cancel();
    }

    @OnClick(R.id.dialogre_btn_confirm)
    public void onConfirmClick() {
        // Without an envelope, or with an empty tips URL, a tap only cancels the dialog.
        if (envelope != null) {
            String webUrl = envelope.getTipsUrl();
            if (!TextUtils.isEmpty(webUrl)) {
                StatReporter.reportEvent6(4022, 5999, webUrl);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // A listener receives the bare URL; without one, common parameters are appended
                // and the "/web" route is opened with the stored context.
                if (redirectListener != null) {
                    bundle.putString("field_url", webUrl);
                    redirectListener.onRedirect(bundle);
                } else {
                    bundle.putString("field_url", UrlConfig.appendCommonParams(context, webUrl));
                    Router.build("/web")
                            .with(bundle)
                            .go(context);
                }
                // Records that navigation happened; buildDialog copies this flag.
                jumped = true;
            }
        }
        // Runs on every path, so the confirm button always closes the dialog.
        cancel();
    }


    @OnClick(R.id.et_invite_code)
    public void onInviteCodeLineClick(View view) {
        etInviteCode.setCursorVisible(true);
    }


    /**
     * 父类将dialog 隐藏起来之后，会调用的方法
     */
    @Override
    public void hide() {
        super.hide();
        // Only hide sets this flag and show clears it; onOpenClick ignores taps while it is true.
        hidden = true;
    }

    /**
     * 显示的时候会被调用
     */
    @Override
    public void show() {
        super.show();
        // Posts EnhancedInviteDialogEvent(true, false) on each show; dismiss posts the matching
        // (false, false).
        org.greenrobot.eventbus.EventBus.getDefault().post(new EnhancedInviteDialogEvent(true, false));
        hidden = false;
        if (showRunnable != null) {
            // View.post defers the runnable until after show returns, and until the button is
            // attached if it is not attached yet.
            mDialogreBtnConfirm.post(showRunnable);
        }
    }

    public void setShowRunnable(Runnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @OnClick(R.id.dialogre_img_button)
    public void onOpenClick() {
        StatReporter.reportInvitationCode(207, 1);
        // The stat above is reported even for taps that are then ignored here.
        if (!isShowing() || hidden) {
            return;
        }
        final String inviteCode = etInviteCode.getText().toString().trim();
        // Mode "1" skips the empty-code check, so an empty string can be sent as invite_code.
        if (!inviteMode.equals("1")
                && TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showToast(getContext(), "请输入邀请码", ToastUtils.ToastType.WARNING);
        }  else {
            final String token = DeviceUtils.getToken(this.context);
            // Without a token the dialog shows an error toast and dismisses instead of sending a
            // request.
            if (!TextUtils.isEmpty(token)) {
                AndroidUtils.hideKeyboard(etInviteCode);
                // The 500 ms delay follows the keyboard hide and runs on the main looper, so the
                // animation starts on the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startOpenAnimation(inviteCode, token);
                    }
                }, 500);
            } else {
                ToastUtils.showToast(getContext(), "状态异常", ToastUtils.ToastType.ERROR);
                dismiss();
            }
        }
    }

    //region 动画区
    private void startOpenAnimation(String inviteCode, String token) {
        // The button stays disabled for the whole request; only the pending-stop path re-enables
        // it.
        mDialogreImgButton.setEnabled(false);
        // Guards against a second start while a pulse runs; the request below sits inside this
        // check, so it is sent at most once per pulse.
        if (scaleAnimator == null || !scaleAnimator.isRunning()) {
            // Each 400 ms cycle narrows the button to 30 % twice; the repeat count is infinite, so
            // only the repeat callback below or an end() call stops it.
            scaleAnimator = ObjectAnimator.ofFloat(mDialogreImgButton, "scaleX", 1f, 0.3f, 1f, 0.3f, 1f);
            scaleAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(400);
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    Log.d("Repeat", "onAnimationRepeat: " + pendingStop);
                    if (pendingStop) {
                        scaleAnimator.end();
                        pendingStop = false;
                        if (mDialogreImgButton != null) {
                            // Resetting the scale, re-enabling the button and restoring the open
                            // icon are posted, so they run after this callback returns.
                            mDialogreImgButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    mDialogreImgButton.setScaleX(1);
                                    mDialogreImgButton.setEnabled(true);
                                    mDialogreImgButton.setImageResource(R.mipmap.icon_enhanced_invite_open);
                                }
                            });
                        }
                    }
                }
            });

            // The money icon is shown while waiting for the reply.
            mDialogreImgButton.setImageResource(R.mipmap.icon_rb_money);
            scaleAnimator.start();

            // The listener is told before the request goes out.
            if (openListener != null) {
                openListener.onOpen();
            }
            requestOpen(token, inviteCode);
        }
    }

    /**
     * Empty content closes the dialog; otherwise the button shows the empty-envelope icon and the
     * content replaces the title.
     */
    public void showResult(String content) {
        stopButtonAnimation();

        if (TextUtils.isEmpty(content)) {
            cancel();
        } else {
            mDialogreImgButton.setImageResource(R.mipmap.icon_oval_rb_empty);
            mDialogreTextTitle.setText(content);
        }

    }

    /**
     * Reached from a successful type 32 reply, with the amount as text and an empty second line.
     */
    public void showRedEnvelope(String money, String second, String title) {
        stopButtonAnimation();

        // A null amount, or a dialog that is no longer showing, closes it instead of animating.
        if (money == null || !isShowing()) {
            dismissIfShowing();
            return;
        }
        // Switches to result mode: the confirm button appears while the code field, the close icon
        // and two texts are removed.
        mDialogreBtnConfirm.setVisibility(View.VISIBLE);
        etInviteCode.setVisibility(View.GONE);

        mDialogreImgClose.setVisibility(View.GONE);
        mDialogreTextGxnhd.setVisibility(View.GONE);
        mDialogreTextQkfldhb.setVisibility(View.GONE);

        mDialogreTextMoney.setText("￥" + money);
        mDialogreTextRemark.setText(second);
        if ( ! TextUtils.isEmpty(title)) {
            mDialogreTextTitle.setText(title);
        }
        marginAnimator = ValueAnimator.ofFloat(0, 1);
        // Heights are read now, so the views must already be laid out; endTopMargin is 15 % of the
        // top image, for example 864*15/100 = 129 px.
        final int topHeight = mDialogreImgTop.getHeight();
        final int bottomHeight = mDialogreImgBottom.getHeight();
        final int startTopMargin = bottomPadding;
        final int endTopMargin = topHeight * 15 / 100;

        // These LayoutParams objects are changed in place on each frame rather than set again
        // through setLayoutParams.
        final ViewGroup.MarginLayoutParams btnLayoutParams = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();

        final ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) mDialogreImgTop.getLayoutParams();
        final ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mDialogreTextTitle.getLayoutParams();

        final ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) mDialogreImgBottom.getLayoutParams();

        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At value 1 the top image moves up by 56 % of its height (483 px of 864) and the
                // title by 57 %, sliding both upward.
                topLayoutParams.topMargin = (int)(-topHeight * value * 0.56);
                titleLayoutParams.topMargin = (int)(-topHeight * value * 0.57);
                // Linear blend from bottomPadding to endTopMargin; halfway it is 684*0.5 + 129*0.5
                // = 406 px.
                btnLayoutParams.topMargin = (int) (startTopMargin * (1 - value) + endTopMargin * value);
                // The bottom margin goes negative by up to the image's height, and subtracting it
                // adds the same amount to the container's top padding, so the bottom image slides
                // down as its container grows.
                bottomLayoutParams.bottomMargin = (int) (-bottomHeight * value);
                mDialogreLinBottom.setPadding(0, bottomPadding - bottomLayoutParams.bottomMargin, 0, 0);
                // The button shrinks to 70 % while the background fades in from fully transparent.
                mDialogreImgButton.setScaleX(1 - value * 0.3f);
                mDialogreImgButton.setScaleY(1 - value * 0.3f);
                mDialogreLinBg.setAlpha(value);
            }
        });
        mDialogreImgButton.setImageResource(R.mipmap.icon_rb_money);
        marginAnimator.setDuration(500);
        marginAnimator.start();
        // Set once after start rather than animated: 45 % of the top height, 388 px for 864.
        mDialogreLinBg.setPadding(0, (int) (topHeight *  0.45) , 0, 0);

    }

    /**
     * Sets the repeat count of any view Animation on the button to 0, so it ends after its current
     * run; null means there is nothing to change.
     */
    private void stopButtonAnimation() {
        Animation animation = mDialogreImgButton.getAnimation();
        if (animation != null) {
            animation.setRepeatCount(0);
        }
    }

    @Override
    public void cancel() {
        // The reveal animation is stopped before the parent cancels, so its updates end with the
        // dialog.
        cancelMarginAnimation();
        super.cancel();
    }

    private void cancelMarginAnimation() {
        // The field is cleared only when the animator was running; a finished animator stays
        // referenced.
        if (marginAnimator != null && marginAnimator.isRunning()) {
            marginAnimator.cancel();
            marginAnimator = null;
        }
    }
    //endregion

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    /**
     * Request type 83; the reply arrives in onResponse with this dialog as the listener.
     */
    private void requestOpen(String token, String inviteCode) {
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", token)
                .add("invite_code", inviteCode);
        RequestManager.postDataSimple(getContext(),
                83, params.getPairs(), this);
    }


    /**
     * Request type 32 for the envelope id stored from the type 83 reply; the token is read again
     * here.
     */
    private void requestGiftDetail() {
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .add("gift_id", envelopeId)
                .add("token", DeviceUtils.getToken(context));
        RequestManager.postDataSimple(context,
                32, paramsBuilder.getPairs(), this);

    }


    @Override
    public void onResponse(boolean isSuccess, int code, int apiType, String message, Object obj) {
        // Type 83 is the open step: success chains into the detail request, and failure lets the
        // pulse stop at its next cycle, leaving the dialog open with the button re-enabled.
        if (83 == apiType) {
            if (isSuccess && code == 0) {
                // obj is cast without a check, so a type 83 reply must carry a RedEnvelopeModel.
                RedEnvelopeModel mEnvelope = (RedEnvelopeModel) obj;
                envelopeId =   mEnvelope.getId();
                requestGiftDetail();
            } else {
                markPendingStop();
            }
        } else {
            // Any other type, here the type 32 reply, ends the pulse at once, whether it succeeded
            // or not.
            if (scaleAnimator != null) {
                scaleAnimator.end();
            }
            if (isSuccess && code == 0) {
                envelope = (RedEnvelopeModel) obj;
                envelopeId = envelope.getId();
                // Tips text, when present, replaces the confirm button's label.
                if (!TextUtils.isEmpty(envelope.getTips())) {
                    mDialogreBtnConfirm.setText(envelope.getTips());
                }
                showRedEnvelope("" + envelope.getAmount(), "" , envelope.getDesc());

            } else {
                // A failed detail reply closes the dialog.
                dismissIfShowing();
            }
        }
    }

    /**
     * Only sets the flag; the animator's repeat callback does the stopping.
     */
    private void markPendingStop() {
        pendingStop = true;
    }


    /**
     * Cancels only while the dialog is showing, so a dialog that is already closed is not
     * cancelled again.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            cancel();
        }
    }


    private void postRedEnvelopeEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RedEnvelopeEvent(envelopeId));
    }

    @Override
    public void dismiss() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EnhancedInviteDialogEvent(false, false));
        super.dismiss();
        // Posted after super.dismiss with the current envelopeId, which is still null if no
        // request succeeded.
        postRedEnvelopeEvent();
        Activity topActivity = QKApp.getInstance().getTopActivity();
        // The follow-up work needs a live top activity; otherwise the app queue is left as it is.
        if (topActivity != null && !topActivity.isFinishing()) {
            // 红包消失的时候，如果还有下一个红包
            if (null != envelope && !TextUtils.isEmpty(envelope.getNextId()) && envelope.getNextId().length() > 1) {
                // A next id of length 1 or less counts as none; otherwise the next id is added to
                // the app queue with 200, and a new envelope dialog for it is handed to
                // DialogManager.
                QKApp.getInstance().addRedOrCoin(new RedOrCoinModel(envelope.getNextId() + "", "", 200));
                RedEnvelopeParams redEnvelopeParams = RedEnvelopeBuilder.create(topActivity, false);
                redEnvelopeParams.setData(envelope.getNextId(), "", null, null);
                DialogManager.addDialog(topActivity, redEnvelopeParams);
                // 如果是最后一个红包之后的处理
            } else if (topActivity.getClass().equals(MainActivity.class)) {
                ((MainActivity) topActivity).refreshCurrentTabIfNeeded();
            }
            //把当前红包从队列中移除
            QKApp.getInstance().removeRedOrCoin(new RedOrCoinModel(envelopeId));
        }
    }


    @Override
    public boolean equals(Object o) {
        // Two instances of this exact class compare equal when they hold the same envelope id.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Requires the exact class, so subclasses never match; TextUtils.equals treats two null
        // ids as equal, so two dialogs that have no envelope yet compare equal.
        return TextUtils.equals(envelopeId, ((EnhancedInviteDialog) o).envelopeId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return envelopeId != null ? envelopeId.hashCode() : 0;
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        // Builds a fresh dialog whose views and sizes are computed for the given context, then
        // copies texts, listeners, the envelope and the flags into it; the parent's copyStateTo
        // runs last.
        EnhancedInviteDialog copy = new EnhancedInviteDialog(context, shareList, inviteMode);
        copy.setTitleAndSubtitle(title, subtitle);
        copy.matchesTarget(openListener);
        copy.envelope = envelope;
        copy.addDismissListener(redirectListener);
        copy.jumped = this.jumped;
        // Because hidden is copied, a copy made from a hidden dialog ignores open taps until show
        // runs.
        copy.hidden = this.hidden;
        copy.setButtonListener(statusListener);
        copy.setShowRunnable(showRunnable);
        copyStateTo(copy);
        return copy;
    }

    public void setButtonListener(DialogManager.StateListener listener) {
        this.statusListener = listener;
    }


    @Override
    public int getDialogType() {
        return 257;
    }




    /**
     * The status listener sees the flag before the parent handles it.
     */
    @Override
    public void handleFlag(int nextFlag) {
        if (statusListener != null) {
            statusListener.onStateChanged(nextFlag);
        }
        super.handleFlag(nextFlag);
    }

    /**
     * Implements every Animation.AnimationListener callback as a no-op.
     */
    static class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The shareChannels list from the constructor, returned as is.
     */
    @Override
    protected List<String> getAllowedRoles() {
        return shareList;
    }

    public interface OpenListener {
        void onOpen();
    }

}
