/*
 * Shows a red-envelope dialog for one gift id. setData fills the title and count. Tapping the open
 * button either sends the user to log in, or starts a pulsing animation and requests the gift
 * through HttpClient. onResult then animates the envelope open with the amount, or closes the
 * dialog. The confirm button opens the result's tips URL, through extrasListener or in
 * WebActivity. cancel and the login path both end in dismiss, which posts a RedEnvelopeEvent, may
 * chain a dialog for the next gift id and updates AppContext's push models.
 */
package com.norvarel.qukan.view.dialog;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.helper.DialogUtils;
import com.norvarel.qukan.event.RedEnvelopeEvent;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ReuseUtils;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.activity.MainActivity;
import com.norvarel.qukan.view.activity.V2MainLoginActivity;
import com.norvarel.qukan.view.activity.WebActivity;

import java.util.Locale;

public class RedEnvelopeDialog extends CommonDialog implements HttpClient.RequestCallback {

    @BindView(R.id.dialogre_img_close)
    ImageView mDialogreImgClose;
    @BindView(R.id.dialogre_img_top)
    ImageView mDialogreImgTop;
    @BindView(R.id.dialogre_text_title)
    TextView mDialogreTextTitle;
    @BindView(R.id.dialogre_text_amount)
    TextView mDialogreTextAmount;
    @BindView(R.id.dialogre_lin_bottom)
    LinearLayout mDialogreLinBottom;
    @BindView(R.id.dialogre_img_bottom)
    ImageView mDialogreImgBottom;
    @BindView(R.id.dialogre_img_button)
    ImageView mDialogreImgButton;
    @BindView(R.id.dialogre_btn_confirm)
    Button mDialogreBtnConfirm;
    @BindView(R.id.dialogre_lin_bg)
    LinearLayout mDialogreLinBg;
    @BindView(R.id.dialogre_text_gxnhd)
    TextView mDialogreTextGxnhd;
    @BindView(R.id.dialogre_text_qkfldhb)
    TextView mDialogreTextQkfldhb;
    @BindView(R.id.dialogre_text_money)
    TextView mDialogreTextMoney;
    @BindView(R.id.dialogre_text_remark)
    TextView mDialogreTextRemark;

    /**
     * Top padding of the bottom section, set in initViews to 171/225 of the envelope width.
     * showSuccess also uses it as the open button's starting top margin.
     */
    private int bottomPadding;
    private ValueAnimator animator;
    private String title;
    private String total;
    private String remaining;
    private String giftId;
    private OpenListener openListener;
    private Context context;
    private RedEnvelopeModel model;
    private ExtrasListener extrasListener;
    /**
     * Set once the tips URL has been followed; read through hasClickedTips.
     */
    private boolean clickedTips;
    /**
     * True from hide until the next show. onOpenClick ignores taps while it is set.
     */
    private boolean hidden;
    /**
     * When true, opening needs a stored token. Dialogs chained from dismiss are built with false.
     */
    private boolean needLogin;
    private DialogUtils.DismissListener dismissListener;
    /**
     * Posted to the confirm button's queue on each show.
     */
    private Runnable showRunnable;

    public RedEnvelopeDialog(Context context, boolean needLogin) {
        this(context, R.style.AlphaDialog, needLogin);
    }

    private RedEnvelopeDialog(Context context, int theme, boolean needLogin) {
        super(context, theme);
        this.context = context;
        this.needLogin = needLogin;

        initViews();

        // Back press and outside taps both close this dialog through cancel.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The fields are stored even when empty, but a view changes only for a non-empty value. The
     * count label puts remaining first, so remaining 3 and total 10 read 3/10. An empty total
     * leaves the label as laid out.
     */
    public void setData(String giftId, String title, String total, String remaining) {
        this.giftId = giftId;
        this.title = title;
        this.total = total;
        this.remaining = remaining;

        if (!TextUtils.isEmpty(this.title)) mDialogreTextTitle.setText(this.title);
        if (!TextUtils.isEmpty(this.total)) {
            mDialogreTextAmount.setText(String.format(Locale.CHINA, "红包总数：%s/%s个", this.remaining, this.total));
        }
    }

    public void setExtrasListener(ExtrasListener extrasListener) {
        this.extrasListener = extrasListener;
    }

    private void initViews() {
        setContentView(R.layout.dialog_red_envelope);
        ButterKnife.bind(this);

        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        ViewGroup.LayoutParams layoutParams;
        // Every size comes from 80% of the screen width. For a 1080 px screen the width is 864 and
        // the top image 864x864. The bottom image height is 864*251/540 = 401, bottomPadding is
        // 864*171/225 = 656, and the open button is 247 px square.
        int width = (int) (screenWidth * 0.8);
        //红包顶部和底部布局参数
        layoutParams = mDialogreImgTop.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        layoutParams = mDialogreImgBottom.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 251 / 540;

        bottomPadding = width * 171 / 225;
        mDialogreLinBottom.setPadding(0, bottomPadding, 0, 0);
        //白色布局参数
        layoutParams = mDialogreLinBg.getLayoutParams();
        layoutParams.width = width;
        // The white layer covers the bottom image height plus bottomPadding, less one dp: 401 +
        // 656 - 1dp in the example above.
        layoutParams.height = width * 251 / 540 + bottomPadding - ScreenUtils.dp2px(context, 1.0f);

        //开按钮位置大小
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();
        marginLayoutParams.topMargin = bottomPadding;
        marginLayoutParams.width = (int) (0.287 * width);
        marginLayoutParams.height = marginLayoutParams.width;
        //标题间距
        int padding = width * 2 / 3;
        mDialogreTextTitle.setPadding(0, padding, 0, 0);
        mDialogreTextGxnhd.setPadding(0, padding / 2, 0, 0);
        mDialogreTextQkfldhb.setPadding(0, padding / 2 - ScreenUtils.dp2px(context, 30.0f), 0, 0);
    }

    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }

    @OnClick(R.id.dialogre_img_close)
    public void onCloseClick() {
        cancel();
    }

    /**
     * Without a result model this only cancels. With a tips URL, extrasListener receives the raw
     * URL under field_url. Otherwise the URL goes through UrlBuilder before WebActivity starts.
     * Either way the dialog cancels afterwards.
     */
    @OnClick(R.id.dialogre_btn_confirm)
    public void onConfirmClick() {
        if (model != null) {
            String url = model.getTipsUrl();
            if (!TextUtils.isEmpty(url)) {
                // 上报-查看详细
                StatsReporter.reportClickUrl(4022, 5999, url);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (extrasListener != null) {
                    bundle.putString("field_url", url);
                    extrasListener.onExtrasReady(bundle);
                } else {
                    bundle.putString("field_url", UrlBuilder.build(context, url));
                    intent.setClass(context, WebActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                clickedTips = true;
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
        // Posting through the confirm button runs showRunnable later on the UI thread, after show
        // has returned.
        super.show();
        hidden = false;
        if (showRunnable != null) {
            mDialogreBtnConfirm.post(showRunnable);
        }
    }

    public void setShowCallback(Runnable runnable) {
        this.showRunnable = runnable;
    }

    @OnClick(R.id.dialogre_img_button)
    public void onOpenClick() {
        // Taps are ignored while the dialog is hidden or not showing, so a request is only sent
        // from a visible dialog.
        if (!isShowing() || hidden) return;

        // 上报-点击开红包
        StatsReporter.reportAction(4022, 201);

        final Context context = this.context;
        // With needLogin set and no token, the login screen opens and the dialog is dismissed
        // instead of sending a request. dismiss still runs its event and chaining steps.
        if (needLogin && TextUtils.isEmpty(DeviceUtils.getToken(context))) {
            Intent intent = new Intent();
            intent.setClass(context, V2MainLoginActivity.class);
            context.startActivity(intent);
            dismiss();
        } else {
            // Disabling the button blocks a second request while one is pending. The pulse
            // squeezes the width to 30% and back every 100 ms, with no end, until resetOpenButton
            // stops the repeats.
            mDialogreImgButton.setEnabled(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.3f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setDuration(100);

            mDialogreImgButton.setImageResource(R.mipmap.icon_rb_money);
            mDialogreImgButton.startAnimation(scaleAnimation);
            if (openListener != null) {
                openListener.onOpen();
            }
            requestGift();
        }
    }

    /**
     * The pulse stops first. An empty message then closes the dialog; any other message shows the
     * empty-envelope image and replaces the title.
     */
    public void showMessage(String msg) {
        resetOpenButton();
        if (TextUtils.isEmpty(msg)) {
            cancel();
        } else {
            mDialogreImgButton.setImageResource(R.mipmap.icon_oval_rb_empty);
            mDialogreTextTitle.setText(msg);
        }
    }

    public boolean hasClickedTips() {
        return clickedTips;
    }

    public void showSuccess(String amount, String tips, final String title) {
        resetOpenButton();
        // A null amount, or a dialog that is no longer showing, skips the animation and just
        // closes the dialog.
        if (amount == null || !isShowing()) {
            dismissIfShowing();
            return;
        }

        mDialogreImgClose.setVisibility(View.GONE);
        mDialogreTextGxnhd.setVisibility(View.GONE);
        mDialogreTextQkfldhb.setVisibility(View.GONE);
        mDialogreTextMoney.setText("￥" + amount);
        mDialogreTextRemark.setText(tips);
        if (!TextUtils.isEmpty(title)) mDialogreTextTitle.setText(title);

        // Over 500 ms, value runs from 0 to 1. The top image and title slide up by 56% and 57% of
        // the top image height, and the bottom image slides down by its own height. The button
        // shrinks to 70% and the white layer fades in.
        animator = ValueAnimator.ofFloat(0, 1);

        // Heights are read from the views as they stand when the call is made.
        final int imgTopHeight = mDialogreImgTop.getHeight();
        final int imgBottomHeight = mDialogreImgBottom.getHeight();
        final int targetButtonUp = imgTopHeight * 15 / 100;


        final ViewGroup.MarginLayoutParams immg = (ViewGroup.MarginLayoutParams) mDialogreImgButton.getLayoutParams();
        final ViewGroup.MarginLayoutParams myImgTop = (ViewGroup.MarginLayoutParams) mDialogreImgTop.getLayoutParams();
        final ViewGroup.MarginLayoutParams itt = (ViewGroup.MarginLayoutParams) mDialogreTextTitle.getLayoutParams();
        final ViewGroup.MarginLayoutParams ibb = (ViewGroup.MarginLayoutParams) mDialogreImgBottom.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                myImgTop.topMargin = (int) (-imgTopHeight * value * 0.56);
                itt.topMargin = (int) (-imgTopHeight * value * 0.57);
                // The button's top margin moves in a straight line from bottomPadding to 15% of
                // the top height. With bottomPadding 656 and an 864 px top image (target 129),
                // value 0.5 gives 392.
                immg.topMargin = (int) ((bottomPadding) * (1 - value) + targetButtonUp * value);
                ibb.bottomMargin = (int) (-imgBottomHeight * value);
                // The padding grows by the bottom image's slide distance, from bottomPadding up to
                // bottomPadding plus the image height.
                mDialogreLinBottom.setPadding(0, bottomPadding - ibb.bottomMargin, 0, 0);
                mDialogreImgButton.setScaleX(1 - 0.3f * value);
                mDialogreImgButton.setScaleY(1 - 0.3f * value);
                mDialogreLinBg.setAlpha(value);
            }
        });
        animator.setDuration(500);
        animator.start();
        mDialogreLinBg.setPadding(0, (int) (imgTopHeight * 0.45), 0, 0);
    }

    private void resetOpenButton() {
        // A repeat count of 0 stops the endless pulse from repeating. The remaining-count label is
        // hidden whatever the outcome.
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

    private void cancelAnimator() {
        // Only a running animator is cancelled and released; a finished one stays referenced.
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
     * Sends gift_id and the current token. The reply comes to onResult, because this dialog is the
     * callback.
     */
    private void requestGift() {
        RequestParams requestParams = RequestParams.create()
                .put("gift_id", giftId)
                .put("token", DeviceUtils.getToken(context));
        HttpClient.sendRequest(context, 32, requestParams.build(), this);
    }

    @Override
    public void onResult(boolean success, int code, int id, String msg, Object value) {
        // Only success with code 0 counts, and value is then cast to RedEnvelopeModel. The amount
        // is turned into a string, and desc becomes the title when it is non-empty.
        if (success && code == 0) {
            model = (RedEnvelopeModel) value;
            if (!TextUtils.isEmpty(model.getTips())) {
                mDialogreBtnConfirm.setText(model.getTips());
            }
            showSuccess(model.getAmount() + "", "", model.getDesc());
        } else {
            dismissIfShowing();
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            cancel();
        }
    }

    private void postEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RedEnvelopeEvent(giftId));
    }

    /**
     * Reached from cancel and from the login path. The event for giftId is posted every time.
     * Chaining and the push-model updates run only while a top activity exists and is not
     * finishing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        postEvent();
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            // A next id longer than one character opens a new dialog for it on the top activity,
            // with needLogin false and an empty title, which setData leaves unchanged. Otherwise,
            // if the top activity's class is exactly MainActivity, its tab fragment is refreshed.
            if (model != null && !TextUtils.isEmpty(model.getNextId()) && model.getNextId().length() > 1) {
                AppContext.getInstance().addPushModel(new JPushModel(String.valueOf(model.getNextId()), "", 200));
                RedEnvelopeDialog red = new RedEnvelopeDialog(activity, false);
                red.setData(model.getNextId(), "", null, null);
                DialogUtils.show(activity, red);
            } else {
                if (((Activity) activity).getClass().equals(MainActivity.class)) {
                    MainActivity realActivity = (MainActivity) activity;
                    realActivity.refreshTabFragment();
                }
            }
            // The push model for this gift is removed after any chained one has been added.
            AppContext.getInstance().removePushModel(new JPushModel(giftId));
        }
    }

    public interface OpenListener {
        void onOpen();
    }

    public interface ExtrasListener {
        void onExtrasReady(Bundle bundle);
    }

    /**
     * Dialogs compare by giftId, with null matching null. hashCode returns 0 for a null id to stay
     * consistent.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        RedEnvelopeDialog redEnvelopeDialog = (RedEnvelopeDialog) object;
        if (giftId != null) {
            return giftId.equals(redEnvelopeDialog.giftId);
        } else {
            return redEnvelopeDialog.giftId == null;
        }
    }

    @Override
    public int hashCode() {
        return giftId != null ? giftId.hashCode() : 0;
    }

    /**
     * Rebuilds the dialog for another context with the same listeners, gift data, request result
     * and flags. A dialog rebuilt after a result can therefore still open the tips URL.
     */
    @Override
    public DialogHolder createDialog(Context context) {
        RedEnvelopeDialog dialog = new RedEnvelopeDialog(context, needLogin);
        dialog.setData(giftId,title,total,remaining);
        dialog.setOpenListener(openListener);
        dialog.model = model;
        dialog.setExtrasListener(extrasListener);
        dialog.clickedTips = clickedTips;
        dialog.hidden = hidden;
        dialog.setDismissListener(dismissListener);
        dialog.setShowCallback(showRunnable);
        copyStateTo(dialog);
        return dialog;
    }

    public void setDismissListener(DialogUtils.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns true whatever listener is passed.
     */
    @Override
    public boolean shouldIntercept(ReuseUtils.Listener listener) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 257;
    }

    /**
     * The dismiss listener receives each window status before the base class handles it.
     */
    @Override
    public void onWindowChanged(int status) {
        if (dismissListener != null) {
            dismissListener.onDismiss(status);
        }
        super.onWindowChanged(status);
    }
}
