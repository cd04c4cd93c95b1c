/*
 * Checks an image captcha typed by the user, together with a telephone and use_way. On creation it
 * binds a full-screen layout and fetches a captcha image, which is decoded from Base64, scaled to
 * the image view and remembered with its id. When the RoundPwdView reports a finished input, a
 * looping verifying prompt starts and the answer is submitted. onResponse stops the prompt and
 * either notifies the VerificationCallback and closes, or shows the server message in red and
 * loads a new image. Both close paths detach the keyboard helper first.
 */
package com.norvarel.qkbase.view.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.login.SoftKeyboardStateHelper;
import com.norvarel.qukan.widgets.login.roundPwdView.RoundPwdView;

import java.util.concurrent.TimeUnit;

public class V2GraphVerification extends BaseCancelDialog implements RequestManager.ResponseListener {

    private final String telephone;
    private final int useWay;

    /**
     * Four prompt frames that differ only by zero to three trailing dots; startPromptAnimation
     * cycles through them.
     */
    private static String[] verifyingMessages = new String[]{"正在验证中,请稍后", "正在验证中,请稍后.", "正在验证中,请稍后..", "正在验证中,请稍后..."};
    /**
     * Id of the captcha whose image is shown; it is set only when that image is displayed and is
     * sent with the typed answer.
     */
    private String captchaId;

    private ValueAnimator animator;

    @BindView(R.id.iv_verify_close)
    ImageView ivVerifyClose;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.rl_refresh)
    FrameLayout rlRefresh;
    @BindView(R.id.ll_graph_verification)
    LinearLayout llGraphVerification;
    @BindView(R.id.rpv_normal)
    RoundPwdView rpvNormal;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.sv_root)
    FrameLayout svRoot;
    @BindView(R.id.rl_view_container)
    RelativeLayout rlViewContainer;

    private VerificationCallback callback;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private final Activity activity;
    private SoftKeyboardStateHelper keyboardHelper;
    private SoftKeyboardStateHelper.OnKeyboardStateListener keyboardListener;

    public V2GraphVerification(Activity activity, String tel, int useWay, VerificationCallback callback) {
        super(activity, R.style.AlphaDialog);
        setContentView(R.layout.v2_dialog_layout);
        // The window fills the screen, and SOFT_INPUT_ADJUST_RESIZE lets it resize when the soft
        // keyboard opens.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ButterKnife.bind(this);

        this.telephone = tel;
        this.useWay = useWay;
        this.callback = callback;
        this.activity = activity;

        // Back presses and outside touches do not close the dialog; only the close icon or an
        // accepted answer do.
        setCancelable(false);
        //设置验证码为显示状态
        rpvNormal.setPasswordVisibility(true);

        // The first load is posted to tvPrompt so it runs on a later main-thread pass once the
        // view is attached; onImageCodeLoaded applies an image only after ivCode has a non-zero
        // size.
        tvPrompt.post(new Runnable() {
            @Override
            public void run() {
                loadImageCode();
            }
        });

        rpvNormal.setOnPasswordChangedListener(new RoundPwdView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String input) {

            }

            @Override
            public void onInputFinish(String input) {
                // The prompt starts before the request and keeps running until onResponse stops
                // it.
                startPromptAnimation();
                submitCode(input);
            }
        });
    }

    /**
     * cancel and dismiss both detach the keyboard listener first, so the helper is released
     * whichever way the dialog closes.
     */
    @Override
    public void cancel() {
        detachKeyboard();
        super.cancel();
    }

    @Override
    public void dismiss() {
        detachKeyboard();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The listener is removed only when both helper and listener exist, and the helper is cleared
     * whenever it is non-null, so a repeated call returns at the first check.
     */
    private void detachKeyboard() {
        if (null == keyboardHelper) {
            return;
        }
        if (null == keyboardListener) {
            keyboardHelper = null;
            return;
        }
        keyboardHelper.removeOnKeyboardStateListener(keyboardListener);
        keyboardHelper = null;
    }

    private void attachKeyboard() {

        int rootHeight = svRoot.getHeight();
        final int containerHeight = rlViewContainer.getHeight();
        keyboardHelper = new SoftKeyboardStateHelper(svRoot, rootHeight);
        keyboardListener = new SoftKeyboardStateHelper.OnKeyboardStateListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                int moveHeight = (rootHeight - containerHeight) / 2;
                if (keyboardHeight > moveHeight) {
                    svRoot.scrollTo(0, keyboardHeight - moveHeight);
                }
            }

            @Override
            public void onKeyboardHidden() {
                svRoot.scrollTo(0, 0);
            }
        };
        keyboardHelper.addOnKeyboardStateListener(keyboardListener);
    }


    /**
     * Tapping the refresh frame or the image loads a new captcha and also clears any typed
     * characters.
     */
    @OnClick({R.id.rl_refresh, R.id.iv_code})
    public void getImageCode() {
        loadImageCode();
        rpvNormal.clearPassword();
    }

    @OnClick(R.id.iv_verify_close)
    public void onViewClicked() {
        this.cancel();
    }

    /**
     * Hides the prompt and spins the refresh icon while request 48 runs; the reply's decoded data
     * is cast to CaptchaModel and handed to onImageCodeLoaded.
     */
    private void loadImageCode() {
        tvPrompt.setVisibility(View.INVISIBLE);
        showRefreshAnimation();
        ParamsBuilder params = ParamsBuilder.create();
        RequestManager.fetchData(getContext(), 48, params.getPairs(), new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int code, int requestId, String response, Object codecData) {
                CaptchaModel model = (CaptchaModel) codecData;
                onImageCodeLoaded(success, code, model);
            }
        });
    }

    private void showRefreshAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_verify_refresh);
        ivRefresh.startAnimation(animation);
    }

    private void hideRefreshAnimation() {
        ivRefresh.clearAnimation();
    }

    /**
     * The spin stops on every reply, and on failure or a non-zero code the old image and captchaId
     * stay. On success the image and captchaId are replaced together, and only when a bitmap
     * decodes and ivCode has been laid out, so the id that is sent matches the image on screen.
     */
    private void onImageCodeLoaded(boolean success, int code, CaptchaModel model) {
        hideRefreshAnimation();
        if (!success || code != 0) {
            return;
        }
        byte[] decode = Base64.decode(model.getData().getBytes(), Base64.DEFAULT);
        Bitmap bitmap = decodeBitmap(decode);
        if (null != bitmap && null != ivCode && ivCode.getWidth() > 0 && ivCode.getHeight() > 0) {
            Bitmap resizedBitmap = FileUtils.scaleBitmap(bitmap, ivCode.getWidth(), ivCode.getHeight());
            ivCode.setImageBitmap(resizedBitmap);
            captchaId = model.getId();
        }
    }

    /**
     * An empty array gives null without calling the decoder; BitmapFactory also returns null for
     * bytes it cannot decode, and both count as no image.
     */
    private Bitmap decodeBitmap(byte[] bytes) {
        Bitmap bitmap = null;

        if (bytes.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return bitmap;
    }

    /**
     * Any running prompt is stopped first, so only one animator writes to tvPrompt. ofInt(0, 4)
     * over 1000 ms yields values 0 to 4 in each cycle; 4 matches no frame and is skipped by the
     * bounds check, so frames 0 to 3 repeat about once a second until stopPromptAnimation.
     */
    private void startPromptAnimation() {
        stopPromptAnimation();
        animator = ValueAnimator.ofInt(0, verifyingMessages.length);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                if (index < 0 || index >= verifyingMessages.length) {
                    return;
                }
                tvPrompt.setTextColor(getContext().getResources().getColor(R.color.green_d));
                tvPrompt.setText(verifyingMessages[index]);
                tvPrompt.setVisibility(View.VISIBLE);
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
     * Sends the typed answer with the telephone, use_way and current captchaId; the reply comes
     * back to this dialog's onResponse with request id 3.
     */
    private void submitCode(String psw) {
        ParamsBuilder params = ParamsBuilder.create()
                .add("telephone", telephone)
                .add("use_way", useWay)
                .add("img_captcha_id", captchaId)
                .add("img_captcha", psw);
        RequestManager.fetchData(getContext(), 3, params.getPairs(), this);
    }

    /**
     * Any reply stops the prompt first. On success the toast and callback run only when a callback
     * exists, but the dialog cancels either way. On failure with a parseable body, input is
     * cleared and a new image requested, and the red message is set after getImageCode because
     * loading hides tvPrompt; a body that does not parse changes nothing more.
     */
    @Override
    public void onResponse(boolean success, int code, int requestId, String response, Object codecData) {
        stopPromptAnimation();
        if (requestId == 3) {
            if (success && code == 0) {
                if (null != callback) {
                    ToastUtils.showToast(activity, "验证码已发送", ToastUtils.ToastType.SUCCESS);
                    callback.onVerified();
                }
                this.cancel();
            } else {
                BaseResponseModel model = JsonUtils.fromJson(response, BaseResponseModel.class);
                if (model != null) {
                    rpvNormal.clearPassword();
                    getImageCode();
                    tvPrompt.setTextColor(getContext().getResources().getColor(R.color.red));
                    tvPrompt.setText(model.getMessage());
                    tvPrompt.setVisibility(View.VISIBLE);

                    // Reopens the keyboard on rpvNormal 500 ms later through an RxJava main-thread
                    // worker.
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtils.showKeyboard(rpvNormal);
                        }
                    }, 500L, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Notified when the server accepts the answer, just before the dialog cancels itself.
     */
    public interface VerificationCallback {

        void onVerified();
    }
}
