/*
 * Shows an image captcha to be typed into a BoxVerificationCodeView and checked with a telephone
 * and use_way. The constructor binds the layout, requests the first image, listens for completed
 * input and sizes the input boxes after the first layout. A completed input starts a looping
 * verifying prompt and submits the answer with the current captcha id. onResponse stops the prompt
 * and either calls the DismissCallback and dismisses, or clears the input, loads a new image and
 * shows an error in red. The context is held in a SoftReference and read with get() at each use.
 */
package com.norvarel.qkbase.view.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.model.CaptchaModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.FileUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.BoxVerificationCodeView;

import java.lang.ref.SoftReference;

/**
 * 图片验证码弹窗
 */

public class VerifyCodeDialog extends BaseCancelDialog implements RequestManager.ToastSuppressListener {

    @BindView(R.id.iv_verify_close)
    ImageView mIvVerifyClose;
    @BindView(R.id.iv_code)
    ImageView mImgCode;
    @BindView(R.id.iv_refresh)
    ImageView mIvRefresh;
    @BindView(R.id.rl_refresh)
    RelativeLayout mRlRefresh;
    @BindView(R.id.bv_verify_code_view)
    BoxVerificationCodeView mBvVerifyCodeView;
    @BindView(R.id.tv_prompt)
    TextView mTvPrompt;

    private DismissCallback callback;

    private SoftReference<Context> contextRef;
    /**
     * Set only when its image is displayed, so the id sent matches the shown captcha.
     */
    private String captchaId;
    /**
     * Last completed input, written by the input listener and read by submitCode.
     */
    private String inputCode;
    private String telephone;
    private int useWay;

    /**
     * Four frames that differ only by zero to three trailing dots.
     */
    private String[] promptMessages = new String[]{"正在验证中,请稍后", "正在验证中,请稍后.", "正在验证中,请稍后..", "正在验证中,请稍后..."};
    private ValueAnimator animator;

    public VerifyCodeDialog(Context context, String tel, int useWay) {
        this(context, R.style.AlphaDialog, tel, useWay);
    }

    public VerifyCodeDialog(Context context, int theme, String tel, int useWay) {
        super(context, theme);
        this.contextRef = new SoftReference<Context>(context);
        this.telephone = tel;
        this.useWay = useWay;

        // Binding must come first, because each later step uses the bound views.
        initContentView();
        getImageCode();
        setupInputListener();
        setCancelable(false);
        setupCodeViewSize();
    }

    private void setupCodeViewSize() {
        mBvVerifyCodeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mBvVerifyCodeView.getWidth();
                ViewGroup.LayoutParams layoutParams = mBvVerifyCodeView.getLayoutParams();
                // The height is a quarter of the width less 24 dp; if dp2px gives 72 for 24 dp, a
                // width of 1080 gives (1080 - 72) / 4 = 252.
                layoutParams.height = (width - AndroidUtils.dp2px(contextRef.get(), 24.0F)) / 4;
                mBvVerifyCodeView.setLayoutParams(layoutParams);
                // Removing the listener makes it run only once; setLayoutParams requests another
                // layout pass, which would otherwise call it again.
                mBvVerifyCodeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initContentView() {
        setContentView(R.layout.dialog_verify_code);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_code)
    public void changeCodeClick() {
        getImageCode();
    }

    /**
     * Hides the prompt, spins the refresh icon and runs request 48, whose decoded data is cast to
     * CaptchaModel; typed input is left unchanged.
     */
    @OnClick(R.id.rl_refresh)
    public void getImageCode() {
        mTvPrompt.setVisibility(View.INVISIBLE);
        showRefreshAnimation();
        ParamsBuilder params = ParamsBuilder.create();
        RequestManager.fetchData(contextRef.get(), 48, params.getPairs(), new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int code, int requestId, String response, Object codecData) {
                CaptchaModel model = (CaptchaModel) codecData;
                onImageCodeLoaded(success, code, model);
            }
        });
    }

    /**
     * Any reply stops the spin. The image and captchaId change together only on success, when a
     * bitmap decodes and mImgCode has a non-zero size; otherwise the previous pair stays.
     */
    private void onImageCodeLoaded(boolean success, int code, CaptchaModel model) {
        hideRefreshAnimation();
        if (!success || code != 0) {
            return;
        }
        byte[] decode = Base64.decode(model.getData().getBytes(), Base64.DEFAULT);
        Bitmap bitmap = decodeBitmap(decode);
        if (null != bitmap && null != mImgCode && mImgCode.getWidth() > 0 && mImgCode.getHeight() > 0) {
            Bitmap resizedBitmap = FileUtils.scaleBitmap(bitmap, mImgCode.getWidth(), mImgCode.getHeight());
            mImgCode.setImageBitmap(resizedBitmap);
            captchaId = model.getId();
        }
    }

    private void showRefreshAnimation() {
        Animation animation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.rotate_verify_refresh);
        mIvRefresh.startAnimation(animation);
    }

    private void hideRefreshAnimation() {
        mIvRefresh.clearAnimation();
    }

    /**
     * An empty array gives null without decoding; undecodable bytes also give null from
     * BitmapFactory.
     */
    private Bitmap decodeBitmap(byte[] bytes) {
        Bitmap bitmap = null;

        if (bytes.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return bitmap;
    }

    /**
     * The text is stored before submitCode reads it, and the prompt starts so it runs until
     * onResponse stops it.
     */
    private void setupInputListener() {
        mBvVerifyCodeView.setInputActionListener(new BoxVerificationCodeView.OnInputActionListener() {
            @Override
            public void onInputComplete(String text) {
                inputCode = text;
                startPromptAnimation();
                submitCode();
            }

            @Override
            public void onInputChanged(int position) {
            }
        });
    }


    /**
     * The reply is handled by this dialog's onResponse under request id 3.
     */
    private void submitCode() {
        ParamsBuilder params = ParamsBuilder.create()
                .add("telephone", telephone)
                .add("use_way", useWay)
                .add("img_captcha_id", captchaId)
                .add("img_captcha", inputCode);
        RequestManager.fetchData(contextRef.get(), 3, params.getPairs(), this);
    }

    /**
     * On success the callback, if one is set, runs before dismiss. On failure the input is cleared
     * and a new image requested before the red text is set, since loading hides mTvPrompt; focus
     * then returns to the input boxes.
     */
    @Override
    public void onResponse(boolean success, int code, int requestId, String response, Object codecData) {
        stopPromptAnimation();
        if (requestId == 3) {
            if (success && code == 0) {
                if (null != callback) {
                    callback.onSuccess();
                }
                this.dismiss();
            } else {
                // A network error or an error body that does not parse shows the no-network tip.
                BaseResponseModel model = JsonUtils.fromJson(response, BaseResponseModel.class);
                mBvVerifyCodeView.clearInput();
                getImageCode();
                mTvPrompt.setTextColor(contextRef.get().getResources().getColor(R.color.red));
                mTvPrompt.setText(model != null ? model.getMessage() : contextRef.get().getString(R.string.no_network_tips));
                mTvPrompt.setVisibility(View.VISIBLE);
                mBvVerifyCodeView.focusInput();
            }
        }
    }

    private void startPromptAnimation() {
        // ofInt(0, 4) over 1000 ms yields 0 to 4 in each cycle; 4 matches no frame and is skipped,
        // so frames 0 to 3 repeat about once a second until stopPromptAnimation.
        animator = ValueAnimator.ofInt(0, promptMessages.length);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                if (index < 0 || index >= promptMessages.length) {
                    return;
                }
                mTvPrompt.setTextColor(contextRef.get().getResources().getColor(R.color.green_d));
                mTvPrompt.setText(promptMessages[index]);
                mTvPrompt.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void stopPromptAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * With no callback set, an accepted answer only dismisses the dialog.
     */
    public void setButtonListener(DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * The close icon dismisses without calling the callback.
     */
    @OnClick(R.id.iv_verify_close)
    public void onViewClicked() {
        this.dismiss();
    }

    public interface DismissCallback {
        void onSuccess();
    }
}
