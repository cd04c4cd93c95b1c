/*
 * Shows a token red envelope from another user with the sender's avatar and nickname. The artwork
 * is cash or gold depending on the check model's type. Opening happens on a tap of the open image,
 * or automatically after show when the check model has isLoginSave and the user is logged in. A
 * logged-out user is sent to a login screen. A logged-in user starts an endless shake animation
 * and sends request 98. onCallback stops the shake, then either animates the result in or handles
 * the error. On error, code -126 sends the user to log in again, other failures with a body show a
 * TokenErrorResultDialog, and anything else just closes. shakeAnimator also marks a pending
 * request, and openModel holds the result that the main button reads.
 */
package com.norvarel.qukan.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.manager.DialogUtils;
import com.norvarel.qukan.manager.InviteManager;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.model.json.QuPwdOpenModel;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.activity.V2MainLoginActivity;
import com.norvarel.qukan.view.activity.WebActivity;
import com.norvarel.qukan.widgets.CircleImageView;

import java.util.Locale;

public class TokenRedDialog extends CommonDialog implements HttpClient.ApiCallback {

    /**
     * Pixel size of 339 dp; the top image height and the bottom background margin are fractions of
     * it.
     */
    private int topHeight;
    /**
     * Pixel size of 270 dp; the large icon is set to half of it on each side.
     */
    private int largeIconSize;
    private QuPwdCheckModel checkModel; //接口检测后的结果
    private QuPwdOpenModel openModel;  //接口打开的结果
    private ObjectAnimator shakeAnimator; //开奖时的动画

    public TokenRedDialog(Context context, @Nullable QuPwdCheckModel model) {
        super(context, R.style.AlphaDialog);
        this.checkModel = model;
        initViews();
        setCancelable(false);
        // Back presses and outside taps cannot close the dialog; only its own buttons and the open
        // flow close it.
        setCanceledOnTouchOutside(false);
    }


    @BindView(R.id.dtr_img_open)
    ImageView mDtrImgOpen;
    @BindView(R.id.dtr_img_close)
    ImageView mDtrImgClose;
    @BindView(R.id.dtr_view_parent)
    ViewGroup mDtrViewParent;
    @BindView(R.id.dtr_img_amount)
    ImageView mDtrImgAmount;
    @BindView(R.id.dtr_text_amount)
    TextView mDtrTextAmount;
    @BindView(R.id.dtr_text_gui)
    TextView mDtrTextGui;
    @BindView(R.id.dtr_lin_amount)
    LinearLayout mDtrLinAmount;
    @BindView(R.id.dtr_button_main)
    Button mDtrButtonMain;

    @BindView(R.id.dtr_text_des)
    TextView mDtrTextDes;
    @BindView(R.id.dtr_text_title)
    TextView mDtrTextTitle;
    @BindView(R.id.dtr_text_nickname)
    TextView mDtrTextNickname;
    @BindView(R.id.dtr_text_result_msg)
    TextView mDtrTextResultMsg;
    @BindView(R.id.dtr_img_bottom_bg)
    ImageView mDtrImgBottomBg;
    @BindView(R.id.dtr_img_top)
    ImageView mDtrImgTop;
    @BindView(R.id.dtr_img_large_icon)
    ImageView mDtrImgLargeIcon;

    @BindView(R.id.dtr_img_avatar)
    CircleImageView mDtrImgAvatar;


    private void initViews() {
        setContentView(R.layout.dialog_token_red);
        ButterKnife.bind(this);
        // If dip2px gives 678 px for 339 dp, the top image is (int)(678*0.72)=488 px tall and the
        // bottom background starts (int)(678*0.27)=183 px down, so the two overlap.
        largeIconSize = ScreenUtils.dip2px(getContext(), 270.0f);
        topHeight = ScreenUtils.dip2px(getContext(), 339.0f);

        ViewGroup.LayoutParams iconLayoutParams = mDtrImgLargeIcon.getLayoutParams();
        iconLayoutParams.width = largeIconSize / 2;
        iconLayoutParams.height = largeIconSize / 2;
        mDtrImgLargeIcon.setLayoutParams(iconLayoutParams);

        ViewGroup.LayoutParams topLayoutParams = mDtrImgTop.getLayoutParams();
        topLayoutParams.height = (int) (topHeight * 0.72f);
        mDtrImgTop.setLayoutParams(topLayoutParams);

        RelativeLayout.LayoutParams bottomBgLayout = (RelativeLayout.LayoutParams) mDtrImgBottomBg.getLayoutParams();
        bottomBgLayout.topMargin = (int) (topHeight * 0.27f);
        mDtrImgBottomBg.setLayoutParams(bottomBgLayout);

        // The result views start fully transparent and the button starts invisible;
        // updateOpenAnimation fades them in only after a successful open.
        mDtrButtonMain.setAlpha(0);
        mDtrButtonMain.setVisibility(View.INVISIBLE);
        mDtrLinAmount.setAlpha(0);
        mDtrTextGui.setAlpha(0);
        mDtrTextResultMsg.setAlpha(0);

        showSenderInfo();
    }

    private void showSenderInfo() {
        mDtrTextDes.setText("给你发了一个\"趣口令\"\n快拆开看看吧");
        mDtrImgAvatar.setImage(checkModel.senderAvatar);
        mDtrTextNickname.setText(checkModel.senderNickname);
        // Only types 1 (cash) and 2 (gold) set images; any other type keeps the layout's default
        // images.
        switch (checkModel.type) {
            case 1:
                mDtrImgLargeIcon.setImageResource(R.mipmap.token_red_bg_cash);
                mDtrImgAmount.setImageResource(R.mipmap.token_red_icon_cash);
                break;
            case 2:
                mDtrImgLargeIcon.setImageResource(R.mipmap.token_red_bg_gold);
                mDtrImgAmount.setImageResource(R.mipmap.token_red_icon_gold);
                break;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
        StatsReporter.reportShow(8009, 601, String.valueOf(checkModel.type), String.valueOf(checkModel.id), null);
        // Posting to the open image defers the open to the view's message queue instead of running
        // it inside show.
        if (checkModel.isLoginSave && StringUtils.isLogin(getContext(), false)) {
            // already logged in: open the envelope right away
            mDtrImgOpen.post(() -> openRedEnvelope());
        }
    }

    @OnClick({R.id.dtr_button_main, R.id.dtr_img_open, R.id.dtr_img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dtr_button_main:
                // Logs the open result's button URL, or a fixed note while no open result exists
                // yet.
                StatsReporter.reportClickDetail(8009, 5999, String.valueOf(checkModel.type), String.valueOf(checkModel.id),
                        openModel == null ? "token open model url is null" : openModel.buttonUrl);
                openButtonUrlAndClose();
                break;
            case R.id.dtr_img_open:
                StatsReporter.reportClick(8009, 207, String.valueOf(checkModel.type), String.valueOf(checkModel.id));
                openRedEnvelope();
                break;
            case R.id.dtr_img_close:
                StatsReporter.reportClick(8009, 211, String.valueOf(checkModel.type), String.valueOf(checkModel.id));
                cancel();
                break;
        }
    }

    private void openButtonUrlAndClose() {
        final Context context = getContext();
        String url = openModel.buttonUrl;
        // With an empty URL no page opens, but the dialog closes either way.
        if (!TextUtils.isEmpty(url)) {
            WebActivity.start(context, UrlBuilder.build(context, url));
        }
        cancel();
    }

    final void openRedEnvelope() {
        // Does nothing when the open image is not bound.
        if (mDtrImgOpen != null) {
            // A shake in progress means an open request is still pending, so a repeated tap or
            // the posted auto-open does nothing.
            if (shakeAnimator != null) {
                return;
            }
            final Context context = getContext();
            boolean isLogin = StringUtils.isLogin(context, false);
            if (!isLogin) {
                // Before login, the check model is stored in the InviteManager singleton. A saved
                // index of 1 passes false to createIntent, 2 passes true and any other value
                // passes null. The dialog then closes.
                int loginIndex = (int) SpUtils.getValue(context, "key_qu_token_login_index", 0);
                InviteManager manager = InviteManager.getInstance();
                manager.setCheckModel(checkModel);
                Intent intent;
                switch (loginIndex) {
                    case 1:
                        intent = V2MainLoginActivity.createIntent(context, false);
                        break;
                    case 2:
                        intent = V2MainLoginActivity.createIntent(context, true);
                        break;
                    default:
                        intent = V2MainLoginActivity.createIntent(context, null);
                        break;
                }
                context.startActivity(intent);
                cancel();
            } else {
                // The 13 keyframes scale the width from 0 to 1 and back down to 0.1 every 450 ms,
                // repeating forever. Only onCallback stops it.
                shakeAnimator = ObjectAnimator.ofFloat(mDtrImgOpen, "scaleX",
                        0.0f, 0.1f, 0.3f, 0.5f, 0.7f, 0.9f, 1.0f, 1.0f, 0.9f, 0.7f, 0.5f, 0.3f, 0.1f);
                shakeAnimator.setRepeatMode(ObjectAnimator.RESTART);
                shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shakeAnimator.setDuration(450);
                shakeAnimator.start();
                // The request carries the parsed token and the device token, and this dialog
                // receives the reply through onCallback.
                HttpClient.request(context, 98,
                        RequestParams.create().put("qupwd", checkModel.parseToken).put("token", DeviceUtils.getToken(context)).build(), this);
            }
        }
    }

    @Override
    public void onCallback(boolean isSuccess, int loadingMode, int actionId, String url, Object res) {
        // Stopping the shake first clears the pending mark on every path, so a later tap can send
        // a new request.
        cancelShakeAnimator();
        // The response is cast without a check; on failure it may be null, which handleOpenResult
        // tests.
        openModel = (QuPwdOpenModel) res;
        // Only a success with loadingMode 0 shows the result. Anything else goes to error
        // handling, with the url string parsed as a BaseResponseModel.
        if (isSuccess && loadingMode == 0) {
            showResult();
        } else {
            handleOpenResult(loadingMode, JsonUtils.fromJson(url, BaseResponseModel.class));
        }
    }

    private void cancelShakeAnimator() {
        // Cancels only a running animator but always clears the reference.
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
        shakeAnimator = null;
    }

    public void showResult() {
        String amountStr = "";
        // Cash shows the balance to two decimals in the default locale (for example 1.5 becomes
        // "1.50"), and gold shows the coin count. Any other type leaves the amount empty and the
        // congratulation text unchanged.
        if (openModel.type == 1) {
            amountStr = String.format(Locale.getDefault(), "%.2f", openModel.balance);
            mDtrTextGui.setText("恭喜您获得现金红包");
        } else if (openModel.type == 2) {
            amountStr = String.valueOf(openModel.coin);
            mDtrTextGui.setText("恭喜您获得金币红包");
        }
        mDtrTextAmount.setText(amountStr);
        mDtrImgOpen.setVisibility(View.INVISIBLE);
        mDtrButtonMain.setText(openModel.getButtonText());
        mDtrButtonMain.setVisibility(View.VISIBLE);
        // The bottom background's current measured height becomes the distance the header slides
        // up.
        int height = mDtrImgBottomBg.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> updateOpenAnimation(height, animation));
        animator.start();
    }

    /**
     * Here topHeight is the bottom background height passed in by showResult, not the field. For
     * example, at value 0.5 and height 400, the header views move up 200 px and the result views
     * are half opaque.
     */
    private void updateOpenAnimation(int topHeight, ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        float translateHeight = -topHeight * value;
        mDtrImgTop.setTranslationY(translateHeight);
        mDtrImgAvatar.setTranslationY(translateHeight);
        mDtrTextNickname.setTranslationY(translateHeight);
        mDtrTextTitle.setTranslationY(translateHeight);
        mDtrTextDes.setTranslationY(translateHeight);

        mDtrButtonMain.setAlpha(value);
        mDtrLinAmount.setAlpha(value);
        mDtrTextGui.setAlpha(value);
        mDtrTextResultMsg.setAlpha(value);
    }

    private void handleOpenResult(int loadingMode, BaseResponseModel errorModel) {
        // If the error body is missing, or the open result is missing for a code other than -126,
        // the dialog just closes with no message.
        if (errorModel != null && (loadingMode == -126 || openModel != null)) {
            Context context = getContext();
            if (loadingMode == -126) { // -126 sends the user to log in again
                InviteManager manager = InviteManager.getInstance();
                manager.setCheckModel(checkModel);
                context.startActivity(V2MainLoginActivity.createLoginIntent(context));
                cancel();
            } else {
                // The open result is reused as the error dialog's model, with the server message
                // and type -2. The error dialog is shown before this dialog cancels.
                openModel.errorMsg = errorModel.getMessage();
                openModel.type = -2;
                TokenErrorResultDialog dialog = new TokenErrorResultDialog(context, openModel);
                DialogUtils.show(context, dialog);
                cancel();
            }
        } else {
            cancel();
        }
    }

    @Override
    public DialogHolder createDialog(Context context) {
        // The copy rebuilds its views from the check model and carries over openModel so its main
        // button still has a URL. No shake animator is copied, so the copy starts with no pending
        // request.
        TokenRedDialog dialog = new TokenRedDialog(context, this.checkModel);
        dialog.openModel = this.openModel;
        initCopy(dialog);
        return dialog;
    }

    @Override
    public boolean isAvailable(BottomBarHelper.PlayerEventListener playerEventListener) {
        return true;
    }

    @Override
    public int getDialogType() {
        // Uses the same type code as TokenErrorResultDialog.
        return 4098;
    }
}
