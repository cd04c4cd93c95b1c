/*
 * Shows an invite-code dialog: the user types a code and taps the open button, and the code is
 * posted to the server. On success a second request fetches an envelope, whose amount and
 * description are then revealed by an expand animation. While requests are in flight the open
 * button pulses through scaleAnimator; a failed code submission sets stopRequested, which the
 * animator's repeat listener reads to stop and restore the button. Both HTTP responses arrive in
 * onRequestResult, which tells them apart by request type. Closing runs through cancel and
 * dismiss, where dismiss posts a RedEnvelopeEvent and either chains a RedEnvelopeDialog for the
 * envelope's next id or refreshes MainActivity.
 */
package com.norvarel.qukan.view.dialog;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.dialog.DialogUtils;
import com.norvarel.qukan.dialog.DialogUtils.DismissListener;
import com.norvarel.qukan.event.RedEnvelopeEvent;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.http.HttpClient.RequestCallback;
import com.norvarel.qukan.view.activity.MainActivity;
import com.norvarel.qukan.view.activity.WebActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EnhancedInviteDialog extends PushableDialog implements RequestCallback {

    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.dialogre_lin_bottom)
    LinearLayout mDialogreLinBottom;
    @BindView(R.id.dialogre_lin_bg)
    LinearLayout mDialogreLinBg;
    @BindView(R.id.dialogre_img_close)
    ImageView mDialogreImgClose;
    @BindView(R.id.dialogre_text_gxnhd)
    TextView mDialogreTextGxnhd;
    @BindView(R.id.dialogre_text_qkfldhb)
    TextView mDialogreTextQkfldhb;
    @BindView(R.id.dialogre_img_top)
    ImageView mDialogreImgTop;
    @BindView(R.id.dialogre_img_bottom)
    ImageView mDialogreImgBottom;
    @BindView(R.id.dialogre_img_button)
    ImageView mDialogreImgButton;
    @BindView(R.id.dialogre_text_money)
    TextView mDialogreTextMoney;
    @BindView(R.id.dialogre_text_remark)
    TextView mDialogreTextRemark;
    @BindView(R.id.dialogre_btn_confirm)
    Button mDialogreBtnConfirm;
    @BindView(R.id.dialogre_text_title)
    TextView mDialogreTextTitle;
    /**
     * title and subtitle are kept so that createCopy can reapply them; they reach the views only
     * through setTitles.
     */
    private String title;
    private String subtitle;


    public interface OpenCallback {
        void onOpen();
    }

    public interface ResultCallback {
        void onResult(Bundle bundle);
    }

    private ObjectAnimator scaleAnimator;

    /**
     * Taken from the constructor, handed to copies and returned by getCodes; nothing else here
     * reads it.
     */
    private List<String> codes;

    /**
     * Set only by a successful envelope response. It drives the confirm button's URL and the
     * chained dialog in dismiss.
     */
    private RedEnvelopeModel envelope;
    /**
     * Holds the id from the code response first, then the envelope's own id. This is the id that
     * dismiss posts and cancels the push for.
     */
    private String redEnvelopeId;
    private ValueAnimator expandAnimator;
    /**
     * The context passed to the constructor, used for the token, URL building and starting
     * WebActivity.
     */
    private Context context;

    private boolean urlOpened;

    private EnhancedInviteDialog(Context context, int themeResId, List<String> codes) {
        super(context, themeResId);
        this.context = context;
        this.codes = codes;
        initViews();
        setCancelable(true);
        // Back may close the dialog, but a touch outside it may not.
        setCanceledOnTouchOutside(false);
    }

    public EnhancedInviteDialog(Context context, List<String> codes) {
        this(context, R.style.AlphaDialog, codes);
    }

    /**
     * Empty or null values still replace the stored fields but leave the layout's current text,
     * and createCopy passes them on unchanged.
     */
    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        if (!TextUtils.isEmpty(this.title)) {
            mDialogreTextTitle.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.subtitle)) {
            mDialogreTextGxnhd.setText(this.subtitle);
        }
    }

    private ResultCallback resultCallback;

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Computed once in initViews. It is the starting value that showRedEnvelope animates the
     * button margin and the bottom padding away from.
     */
    private int bottomPadding;

    /**
     * All sizes derive from 80% of the screen width. On a 1080 px screen realWidth is 864: the top
     * image is 864 square, the bottom image is 864*251/540 = 401 tall, and bottomPadding is
     * 864*171/216 = 684. The open button is 0.287*864 = 247 square with a top margin of 684, and
     * the input is 864*44/216 = 176 tall. The background spans 401 + 684 minus one dp.
     */
    private void initViews() {
        setContentView(R.layout.dialog_enhanced_invite);
        ButterKnife.bind(this);
        int width = ScreenUtils.getScreenWidth(getContext());
        ViewGroup.LayoutParams imgTopParam = mDialogreImgTop.getLayoutParams();
        int realWidth = (int) (width * 0.8);
        imgTopParam.width = realWidth;
        imgTopParam.height = realWidth;
        ViewGroup.LayoutParams imgBottomParam = mDialogreImgBottom.getLayoutParams();
        imgBottomParam.width = realWidth;
        final int imageBottomHeight = realWidth * 251 / 540;
        imgBottomParam.height = imageBottomHeight;

        bottomPadding = realWidth * 171 / 216;
        mDialogreLinBottom.setPadding(0, bottomPadding, 0, 0);
        ViewGroup.LayoutParams bgParams = mDialogreLinBg.getLayoutParams();
        bgParams.width = realWidth;
        bgParams.height = imageBottomHeight + bottomPadding - ScreenUtils.dp2px(context, 1);
        ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();
        buttonParams.topMargin = bottomPadding;
        buttonParams.width = (int) (0.287 * realWidth);
        buttonParams.height = buttonParams.width;
        int editHeight = realWidth * 44 / 216;
        etInviteCode.setHeight(editHeight);
    }

    private OpenCallback openCallback;

    public void setOpenCallback(OpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    @OnClick(R.id.dialogre_img_close)
    public void onCloseClick() {
        ScreenUtils.hideKeyboard(etInviteCode);
        StatsReporter.report(211, 1);
        cancel();
    }

    /**
     * When an envelope with a tips URL exists, a set resultCallback receives the raw URL under
     * field_url and nothing is started here. Otherwise the URL goes through UrlBuilder and opens
     * in WebActivity. The dialog is cancelled in every case, including before any envelope has
     * arrived.
     */
    @OnClick(R.id.dialogre_btn_confirm)
    public void onConfirmClick() {
        if (envelope != null) {
            String url = envelope.getTipsUrl();
            if (!TextUtils.isEmpty(url)) {
                StatsReporter.report(4022,5999,url);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (resultCallback != null) {
                    bundle.putString("field_url", url);
                    resultCallback.onResult(bundle);
                } else {
                    bundle.putString("field_url", UrlBuilder.build(context, url));
                    intent.setClass(context, WebActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                urlOpened = true;
            }
        }
        cancel();
    }

    @OnClick(R.id.dialogre_img_bottom)
    public void onInviteCodeLineClick(View view){
        etInviteCode.setCursorVisible(true);
    }

    /**
     * Set by hide() and cleared by show(). onOpenClick ignores taps while it is true, since
     * isShowing() alone may still be true after hide().
     */
    private boolean hidden;

    @Override
    public void hide() {
        super.hide();
        hidden = true;
    }

    @Override
    public void show() {
        // pendingRunnable is posted on the confirm button's queue after each show. It is not
        // cleared, so every later show posts it again until setPendingRunnable replaces it.
        super.show();
        hidden = false;
        if (pendingRunnable != null) {
            mDialogreBtnConfirm.post(pendingRunnable);
        }
    }

    private Runnable pendingRunnable;

    public void setPendingRunnable(Runnable runnable) {
        pendingRunnable = runnable;
    }

    @OnClick(R.id.dialogre_img_button)
    public void onOpenClick() {
        // The tap is reported before any check, so ignored taps are counted too.
        StatsReporter.report(207,1);
        if (!isShowing()||hidden) {
            return;
        }
        String code = etInviteCode.getText().toString().trim();
        // An empty code keeps the dialog open with a warning toast. An empty token shows an error
        // toast and dismisses the dialog, because the request needs both.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getContext(), "请输入邀请码", ToastUtils.ToastType.WARNING);
            return;
        }
        String token = DeviceUtils.getToken(context);
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showToast(getContext(), "状态异常", ToastUtils.ToastType.ERROR);
            dismiss();
            return;
        }
        ScreenUtils.hideKeyboard(etInviteCode);

        // The keyboard is hidden first, and the animation starts 500 ms later on the main looper
        // with the code and token captured at tap time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startOpenAnimation(code, token);
            }
        },500);
    }

    private void startOpenAnimation(String code, String token) {
        // The button is disabled before the running check. A call made while scaleAnimator still
        // runs leaves it disabled, and neither restarts the pulse nor submits the code again.
        mDialogreImgButton.setEnabled(false);
        if (scaleAnimator == null || !scaleAnimator.isRunning()) {
            // One 400 ms cycle squeezes the button's width to 30% twice (1, 0.3, 1, 0.3, 1) and
            // repeats until the animator is ended.
            scaleAnimator = ObjectAnimator.ofFloat(mDialogreImgButton, "scaleX", 1f, 0.3f, 1f, 0.3f, 1f);
            scaleAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(400);
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    Log.d("Repeat", "onAnimationRepeat: " + stopRequested);
                    if (stopRequested) {
                        scaleAnimator.end();
                        stopRequested = false;
                        if (mDialogreImgButton != null) {
                            mDialogreImgButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    mDialogreImgButton.setScaleX(1f);
                                    mDialogreImgButton.setEnabled(true);
                                    mDialogreImgButton.setImageResource(R.mipmap.icon_enhanced_invite_open);
                                }
                            });
                        }
                    }
                }
            });
            // The icon changes and openCallback fires before the code is posted, so the pulse is
            // visible during the request.
            mDialogreImgButton.setImageResource(R.mipmap.icon_rb_money);
            scaleAnimator.start();
            if (openCallback != null) {
                openCallback.onOpen();
            }
            submitInviteCode(token, code);
        }
    }

    /**
     * Empty or null tips cancel the dialog; otherwise the button shows the empty icon and the tips
     * replace the title.
     */
    public void showResult(String tips) {
        stopButtonAnimation();
        if (TextUtils.isEmpty(tips)) {
            cancel();
        } else {
            mDialogreImgButton.setImageResource(R.mipmap.icon_oval_rb_empty);
            mDialogreTextTitle.setText(tips);
        }
    }

    public void showRedEnvelope(String price, String tips, String title) {
        stopButtonAnimation();
        // A null price, or a dialog no longer showing, ends here; dismissIfShowing cancels only if
        // the dialog is still showing.
        if (price == null || !isShowing()) {
            dismissIfShowing();
            return;
        }
        // Switches from code entry to the result view: the confirm button appears, and the input,
        // the close image and the two header texts are removed.
        mDialogreBtnConfirm.setVisibility(View.VISIBLE);
        etInviteCode.setVisibility(View.GONE);
        mDialogreImgClose.setVisibility(View.GONE);
        mDialogreTextGxnhd.setVisibility(View.GONE);
        mDialogreTextQkfldhb.setVisibility(View.GONE);
        mDialogreTextMoney.setText("￥" + price);
        mDialogreTextRemark.setText(tips);
        if (!TextUtils.isEmpty(title)) {
            mDialogreTextTitle.setText(title);
        }
        // Heights are read from the laid-out views at this moment. With the 864 px top image from
        // the initViews example, at the end the top image and title are pulled up by 483 and 492.
        // The button margin moves from 684 to 864*15/100 = 129, the bottom image gets a negative
        // bottom margin of its full height, the button shrinks to 70% and the background fades in.
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        final int topHeight = mDialogreImgTop.getHeight();
        final int bottomHeight = mDialogreImgBottom.getHeight();
        final int bottomMarginStart = bottomPadding;
        final int bottomMarginEnd = topHeight * 15 / 100;
        final ViewGroup.MarginLayoutParams buttonParam = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();
        final ViewGroup.MarginLayoutParams topParam = (ViewGroup.MarginLayoutParams) mDialogreImgTop.getLayoutParams();
        final ViewGroup.MarginLayoutParams titleParam = (ViewGroup.MarginLayoutParams) mDialogreTextTitle.getLayoutParams();
        final ViewGroup.MarginLayoutParams bottomParam = (ViewGroup.MarginLayoutParams) mDialogreImgBottom.getLayoutParams();
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // value runs from 0 to 1 over 500 ms. Each frame writes the shared LayoutParams in
                // place, and the setPadding call below changes every frame, which requests the
                // layout that applies them.
                float value = (float) animation.getAnimatedValue();
                topParam.topMargin = (int) (-topHeight * value * 0.56);
                titleParam.topMargin = (int) (-topHeight * value * 0.57);
                buttonParam.topMargin = (int) (bottomMarginStart * (1 - value) + bottomMarginEnd * value);
                bottomParam.bottomMargin = (int) (-bottomHeight * value);
                // Subtracting the negative bottom margin grows the padding by the bottom image's
                // height, e.g. 684 + 401 = 1085 at the end.
                mDialogreLinBottom.setPadding(0, bottomPadding - bottomParam.bottomMargin, 0, 0);
                mDialogreImgButton.setScaleX(1 - 0.3f * value);
                mDialogreImgButton.setScaleY(1 - 0.3f * value);
                mDialogreLinBg.setAlpha(value);
            }
        });
        mDialogreImgButton.setImageResource(R.mipmap.icon_rb_money);
        expandAnimator.setDuration(500);
        expandAnimator.start();
        // Set once right after start and not animated: 45% of the top height, e.g. 388 for 864.
        mDialogreLinBg.setPadding(0, (int) (topHeight * 0.45), 0, 0);
    }

    private void stopButtonAnimation() {
        // Affects only a view Animation attached to the button: its repeat count drops to 0, so it
        // finishes its current run.
        final Animation animation = mDialogreImgButton.getAnimation();
        if (animation != null) {
            animation.setRepeatCount(0);
        }
    }

    @Override
    public void cancel() {
        cancelExpandAnimation();
        super.cancel();
    }

    private void cancelExpandAnimation() {
        // The reference is dropped only while the animator runs; a finished animator stays
        // referenced until the next showRedEnvelope replaces it.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
            expandAnimator = null;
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

    private void submitInviteCode(String token, String code) {
        RequestParams requestParams = RequestParams.create()
                .put("token", token)
                .put("invite_code", code);
        // Request type 83 is how onRequestResult recognises this response.
        HttpClient.post(getContext(), 83, requestParams.build(), this);
    }

    private void requestRedEnvelope() {
        RequestParams params = RequestParams.create()
                .put("gift_id", redEnvelopeId)
                .put("token", DeviceUtils.getToken(context));
        // Uses redEnvelopeId from the code response and reads the token again; request type 32
        // falls into the non-83 branch of onRequestResult.
        HttpClient.post(context, 32, params.build(), this);
    }

    @Override
    public void onRequestResult(boolean isSuccess, int resultCode, int requestType, String message, Object data) {
        if (83 == requestType) {
            if (isSuccess && resultCode == 0) {
                redEnvelopeId = ((RedEnvelopeModel) data).getId();
                requestRedEnvelope();
            } else {
                markStopRequested();
            }
        } else {
            if (scaleAnimator != null) {
                scaleAnimator.end();
            }
            if (isSuccess && resultCode == 0) {
                envelope = (RedEnvelopeModel) data;
                redEnvelopeId = envelope.getId();
                if (!TextUtils.isEmpty(envelope.getTips())) {
                    mDialogreBtnConfirm.setText(envelope.getTips());
                }
                // The amount is turned into text by string concatenation, the remark is cleared
                // and a non-empty description replaces the title.
                showRedEnvelope(envelope.getAmount() + "", "", envelope.getDesc());
            } else {
                dismissIfShowing();
            }
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            cancel();
        }
    }

    private void markStopRequested() {
        stopRequested = true;
    }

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
     * Set by a failed code submission and cleared by the repeat listener when it stops the pulse.
     */
    private transient boolean stopRequested;
    private transient int repeatCount;

    private void postRedEnvelopeEvent() {
        // Posts the current redEnvelopeId, which is null if no code was ever accepted.
        EventBus.getDefault().post(new RedEnvelopeEvent(redEnvelopeId));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        postRedEnvelopeEvent();

        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            if (envelope != null && !TextUtils.isEmpty(envelope.getNextId()) && envelope.getNextId().length() > 1) {
                AppContext.getInstance().sendJPush(new JPushModel(String.valueOf(envelope.getNextId()), "", 200));
                RedEnvelopeDialog red = new RedEnvelopeDialog(activity, false);
                red.setData(envelope.getNextId(), "", null, null);
                DialogUtils.show(activity, red);
            } else {
                if (activity.getClass().equals(MainActivity.class)) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.refreshTabFragment();
                }
            }
            AppContext.getInstance().cancelJPush(new JPushModel(redEnvelopeId));
        }

    }

    @Override
    public boolean equals(Object o) {
        // Any two EnhancedInviteDialog instances are equal and share the class hash, so a set or
        // map keyed on them keeps at most one, whatever their codes or state.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public DialogHolder createCopy(Context activity) {
        EnhancedInviteDialog dialog = new EnhancedInviteDialog(activity, codes);
        dialog.setTitles(title, subtitle);
        dialog.setOpenCallback(openCallback);
        dialog.envelope = envelope;
        dialog.setResultCallback(resultCallback);
        dialog.urlOpened = urlOpened;
        dialog.hidden = hidden;
        dialog.setDialogListener(dialogListener);
        dialog.setPendingRunnable(pendingRunnable);
        copyStateTo(dialog);
        return dialog;
    }

    /**
     * Notified from onClose with the close reason, before the base handling runs.
     */
    private DismissListener dialogListener;

    public void setDialogListener(DismissListener listener) {
        dialogListener = listener;
    }

    @Override
    public int getDialogType() {
        return 257;
    }

    @Override
    public void onClose(int requestReason) {
        if (dialogListener != null) {
            dialogListener.onDismiss(requestReason);
        }
        super.onClose(requestReason);
    }

    @Override
    List<String> getCodes() {
        return codes;
    }
}
