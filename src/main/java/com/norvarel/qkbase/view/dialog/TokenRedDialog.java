/*
 * Shows a red-packet dialog for a parsed token, with the sender's avatar and name and cash or gold
 * artwork taken from the QuPwdCheckModel, while the result widgets stay invisible. Tapping the
 * open image triggers onOpenClicked, and so does an automatic open after show when isLoginSave is
 * set and the user is logged in. onOpenClicked either sends the user to a login screen, or starts
 * an endless pulse and posts the token to request 98 with this dialog as the listener. onResponse
 * stops the pulse and stores the returned QuPwdOpenModel. It then animates the result in, or takes
 * an error path that may open login or queue a TokenErrorResultDialog. A non-null scaleAnimator
 * marks a request in flight.
 */
package com.norvarel.qkbase.view.dialog;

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

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.TokenManager;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.model.json.QuPwdOpenModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.CircleImageView;

import java.util.Locale;

public class TokenRedDialog extends BaseDialog implements RequestManager.ToastSuppressListener {
    @BindView(R.id.dtr_img_open)
    ImageView mDtrImgOpen;
    @BindView(R.id.dtr_img_amount)
    ImageView mDtrImgAmount;
    @BindView(R.id.dtr_text_amount)
    TextView mDtrTextAmount;
    @BindView(R.id.dtr_lin_amount)
    LinearLayout mDtrLinAmount;
    @BindView(R.id.dtr_img_top)
    ImageView mDtrImgTop;
    @BindView(R.id.dtr_img_bottom_bg)
    ImageView mDtrImgBottomBg;
    @BindView(R.id.dtr_view_parent)
    ViewGroup mDtrViewParent;
    @BindView(R.id.dtr_img_large_icon)
    ImageView mDtrImgLargeIcon;
    @BindView(R.id.dtr_text_gui)
    TextView mDtrTextGui;
    @BindView(R.id.dtr_text_result_msg)
    TextView mDtrTextResultMsg;
    @BindView(R.id.dtr_text_title)
    TextView mDtrTextTitle;
    @BindView(R.id.dtr_button_main)
    Button mDtrButtonMain;
    @BindView(R.id.dtr_text_des)
    TextView mDtrTextDes;
    @BindView(R.id.dtr_img_avatar)
    CircleImageView mDtrImgAvatar;
    @BindView(R.id.dtr_text_nickname)
    TextView mDtrTextNickname;
    @BindView(R.id.dtr_img_close)
    ImageView mDtrImgClose;
    //打开的数据
    private QuPwdOpenModel openModel;
    /**
     * Dereferenced in fillContent, show and every click handler for sender info, type, id and the
     * parsed token.
     */
    private QuPwdCheckModel checkModel;
    /**
     * Pixel values of 270dp and 339dp, computed once in setupLayout and used only to size the
     * views below.
     */
    private int largeIconSize, topHeight;
    /**
     * Set only while an open request is pending; stopAnimator cancels it and nulls it again.
     */
    private ObjectAnimator scaleAnimator;

    public TokenRedDialog(Context context, @Nullable QuPwdCheckModel checkModel) {
        super(context, R.style.AlphaDialog);
        this.checkModel = checkModel;
        setupLayout();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupLayout() {
        setContentView(R.layout.dialog_token_red);
        ButterKnife.bind(this);

        largeIconSize = AndroidUtils.dpToPx(getContext(), 270f);
        topHeight = AndroidUtils.dpToPx(getContext(), 339f);

        ViewGroup.LayoutParams largeIconParams = mDtrImgLargeIcon.getLayoutParams();//图标
        // The icon is a square half of 270dp, i.e. 135dp per side.
        largeIconParams.width = largeIconSize / 2;
        largeIconParams.height = largeIconSize / 2;
        mDtrImgLargeIcon.setLayoutParams(largeIconParams);

        ViewGroup.LayoutParams topParams = mDtrImgTop.getLayoutParams();
        // The top image gets 72% of 339dp, about 244dp; the int cast truncates the pixel value.
        topParams.height = (int) (topHeight * 0.72f);
        mDtrImgTop.setLayoutParams(topParams);

        // The cast requires the bottom background's parent to be a RelativeLayout; any other
        // parent throws ClassCastException here.
        RelativeLayout.LayoutParams bottomBgParams = (RelativeLayout.LayoutParams) mDtrImgBottomBg.getLayoutParams();
        // The bottom background starts 27% of 339dp down, about 91dp, so it overlaps the lower
        // part of the top image.
        bottomBgParams.topMargin = (int) (topHeight * 0.27f);
        mDtrImgBottomBg.setLayoutParams(bottomBgParams);

        //隐藏下边控件
        mDtrButtonMain.setAlpha(0f);
        // The button is also made INVISIBLE so it takes no taps until showResult reveals it. The
        // other result views stay transparent until applyAnimationFrame raises their alpha.
        mDtrButtonMain.setVisibility(View.INVISIBLE);
        mDtrLinAmount.setAlpha(0f);
        mDtrTextGui.setAlpha(0f);
        mDtrTextResultMsg.setAlpha(0f);
        fillContent();
    }

    //填充页面控件
    private void fillContent() {
        // The invitation text is fixed and does not depend on the model.
        mDtrTextDes.setText("给你发了一个\"趣口令\"\n" + "快拆开看看吧");

        mDtrImgAvatar.setImage(checkModel.senderAvatar);
        mDtrTextNickname.setText(checkModel.senderNickname);
        // Types other than 1 and 2 keep the layout's default images.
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
        // Logs an impression carrying the token's type and id.
        StatReporter.reportEvent4(8009, 601, String.valueOf(checkModel.type), String.valueOf(checkModel.id), null);
        // If the token was saved across a login and the user is now logged in, the open happens by
        // itself. The post defers it until after show has returned.
        if (checkModel.isLoginSave) {
            Context context = getContext();
            if (AppUtils.checkLogin(context, false)) {
                //直接打开
                mDtrImgOpen.post(this::onOpenClicked);
            }
        }
    }

    @Override
    public int getDialogType() {
        return 4098;
    }

    @OnClick({R.id.dtr_button_main, R.id.dtr_img_open, R.id.dtr_img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dtr_button_main:
                // Logs the result's button URL, or a marker string when no open result has been
                // stored.
                String path = openModel == null ? "token open model url is null" : openModel.buttonUrl;
                StatReporter.reportEvent5(8009, 5999, String.valueOf(checkModel.type),
                        String.valueOf(checkModel.id), path);
                openButtonUrl();
                break;
            case R.id.dtr_img_open://执行动画
                StatReporter.reportEvent(8009, 207, String.valueOf(checkModel.type), String.valueOf(checkModel.id));
                onOpenClicked();
                break;
            case R.id.dtr_img_close://关闭
                StatReporter.reportEvent(8009, 211, String.valueOf(checkModel.type), String.valueOf(checkModel.id));
                cancel();
                break;
        }
    }

    private void openButtonUrl() {
        Context context = getContext();
        // The main button becomes visible only in showResult, which runs after onResponse has
        // stored openModel.
        String buttonUrl = openModel.buttonUrl;
        if (!TextUtils.isEmpty(buttonUrl)) {
            WebActivity.start(context, UrlConfig.appendCommonParams(context, buttonUrl));
        }
        // Cancels even when the URL is empty.
        cancel();
    }

    //点击处理逻辑
    final void onOpenClicked() {
        // Returns early if the open image is not bound.
        if (mDtrImgOpen == null) return;
        // A pulse in progress means an open request is still pending, so a repeated tap or the
        // posted auto-open does nothing.
        if (scaleAnimator != null) {
            return;
        }
        Context context = getContext();
        if (!AppUtils.checkLogin(context, false)) {
            // 未登录时按保存的登录方式跳转登录页
            int loginType = (Integer) PrefsHelper.getValue(context, "key_qu_token_login_index", 0);
            // Hands the check model to TokenManager before the login screen starts.
            TokenManager.getInstance().setCheckModel(checkModel);
            Intent intent;
            // The saved login index picks the intent variant: 1 passes false, 2 passes true, and
            // any other value, including the default 0, passes null.
            switch (loginType) {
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
            // After launching login the dialog closes and no open request is sent.
            cancel();
        } else {
            // 如果已经登录请求相关接口
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mDtrImgOpen, "scaleX", 0f, 0.1f, 0.3f, 0.5f, 0.7f, 0.9f, 1f, 1f, 0.9f, 0.7f, 0.5f, 0.3f, 0.1f);
            // The keyframes rise from 0 to 1 and fall back to 0.1 within each 450 ms cycle. The
            // cycle restarts forever, so the open image pulses horizontally until stopAnimator
            // cancels it.
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setDuration(450);
            objectAnimator.start();
            // Stored before the request goes out, so repeat taps and the posted auto-open hit the
            // guard above.
            scaleAnimator = objectAnimator;
            // Posts the parsed token together with the device token; this dialog receives the
            // result through onResponse.
            RequestManager.postDataSimple(context, 98, ParamsBuilder.create()
                    .add("qupwd", checkModel.parseToken)
                    .add("token", DeviceUtils.getToken(context)).getPairs(), this);
        }
    }

    @Override
    public void onResponse(boolean success, int code, int extraCode, String message, Object tag) {
        // The pulse stops on every response, success or failure, which lets onOpenClicked run
        // again.
        stopAnimator();
        // The tag is cast without a check; showErrorAndDismiss copes with a null model.
        openModel = (QuPwdOpenModel) tag;
        // Only success together with code 0 counts as opened; any other outcome parses message as
        // a BaseResponseModel for the error path.
        if (success && code == 0) {//成功
            showResult();
        } else {
            BaseResponseModel responseModel = JsonUtils.fromJson(message, BaseResponseModel.class);
            showErrorAndDismiss(code, responseModel);
        }
    }

    private void stopAnimator() {
        // Cancelling only a running animator avoids touching a finished one; the field is cleared
        // either way.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        scaleAnimator = null;
    }

    public void showResult() {
        // Types other than 1 and 2 leave the amount empty and the headline text unchanged.
        String amount = "";
        if (openModel.type == 1) {//现金
            // The cash balance is shown with two decimals in the default locale; for example, 1.5
            // becomes 1.50.
            amount = String.format(Locale.getDefault(), "%.2f", openModel.balance);
            mDtrTextGui.setText("恭喜您获得现金红包");
        } else if (openModel.type == 2) {//金币
            amount = openModel.coin + "";
            mDtrTextGui.setText("恭喜您获得金币红包");
        }

        mDtrTextAmount.setText(amount);

        mDtrImgOpen.setVisibility(View.INVISIBLE);

        mDtrButtonMain.setText(openModel.getButtonText());//按钮文案
        mDtrButtonMain.setVisibility(View.VISIBLE);

        // The bottom background's current laid-out height is the distance the header slides up.
        int topImgH = mDtrImgBottomBg.getHeight();//高度
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(500);
        // Every frame receives the same fixed height, while the animated ratio runs from 0 to 1
        // over 500 ms.
        animator.addUpdateListener(animation -> applyAnimationFrame(topImgH, animation));
        animator.start();
    }

    /**
     * 展示结果动画
     */
    void applyAnimationFrame(int topImgH, ValueAnimator animation) {
        // Example: with topImgH at 300 px and ratio 0.5, the header views move up 150 px and the
        // result views are half opaque.
        float ratio = (float) animation.getAnimatedValue();
        float trans = -topImgH * ratio;
        //上移隐藏
        mDtrImgTop.setTranslationY(trans);
        mDtrImgAvatar.setTranslationY(trans);
        mDtrTextNickname.setTranslationY(trans);
        mDtrTextTitle.setTranslationY(trans);
        mDtrTextDes.setTranslationY(trans);
        //显示
        mDtrButtonMain.setAlpha(ratio);
        mDtrLinAmount.setAlpha(ratio);
        mDtrTextGui.setAlpha(ratio);
        mDtrTextResultMsg.setAlpha(ratio);
    }

    private void showErrorAndDismiss(int code, BaseResponseModel resp) {
        // A business error needs a parsed response, and a returned model unless the code is -126.
        // Otherwise the dialog closes with no message.
        if (resp != null && (code == -126 || openModel != null)) {//业务错误
            Context context = getContext();
            // Code -126 means a login is required, so the check model is kept in TokenManager and
            // login opens without any error message.
            if (code == -126) {//未登录情况
                TokenManager.getInstance().setCheckModel(checkModel);
                context.startActivity(V2MainLoginActivity.createIntent(context));
                cancel();
            } else {
                // The error dialog reuses the returned model with the server message and type -2,
                // so its own stats carry -2.
                openModel.errorMsg = resp.getMessage();
                openModel.type = -2;
                TokenErrorResultDialog dialog = new TokenErrorResultDialog(context, openModel);
                // The error dialog is handed to DialogManager rather than shown directly, and this
                // dialog is cancelled.
                DialogManager.addDialog(context, dialog);
                cancel();
            }
        } else {
            // No parsed response, or a failure with no model: the dialog just closes.
            cancel();
        }
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        TokenRedDialog dialog = new TokenRedDialog(context, checkModel);
        // The copy also takes any open result already received, which the constructor itself never
        // sets.
        dialog.openModel = openModel;
        copyStateTo(dialog);
        return dialog;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey pageKey) {
        // Accepted on every page.
        return true;
    }
}
