/*
 * Runs an image-captcha check before a phone verification code is sent. The captcha is fetched
 * with request type 48 once the prompt view has been laid out, then decoded from Base64 and scaled
 * to the image view, and its id is stored. When the user finishes typing the code, an animated
 * waiting prompt starts and request type 3 sends the phone, use way, captcha id and code. On
 * success it shows a toast, notifies the listener and closes. A failure with a readable body
 * reloads the captcha, shows the server message in red and reopens the keyboard after 500 ms.
 */
package com.norvarel.qukan.view.dialog;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.model.CaptchaModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.utils.BitmapSaver;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.widgets.login.KeyboardScrollHelper;
import com.norvarel.qukan.widgets.login.roundPwdView.RoundPwdView;

import java.util.concurrent.TimeUnit;

public class V2GraphVerification extends CustomDialog implements HttpClient.RequestCallback {

    /**
     * Frames of the waiting prompt, each adding one dot; startPromptAnimation() picks one by the
     * animated value.
     */
    private static String[] frames = new String[]{
            "正在验证中,请稍后",
            "正在验证中,请稍后.",
            "正在验证中,请稍后..",
            "正在验证中,请稍后..."
    };
    private final String phone;
    private final int useWay;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.rl_view_container)
    RelativeLayout rlViewContainer;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.iv_verify_close)
    ImageView ivVerifyClose;
    @BindView(R.id.rpv_normal)
    RoundPwdView rpvNormal;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.rl_refresh)
    FrameLayout rlRefresh;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sv_root)
    FrameLayout svRoot;
    @BindView(R.id.ll_graph_verification)
    LinearLayout llGraphVerification;
    private ValueAnimator promptAnimator;
    private String captchaId;
    private KeyboardScrollHelper scrollHelper;
    private KeyboardScrollHelper.ScrollListener scrollListener;
    private GraphVerifyListener callback;
    private final Activity activity;

    public V2GraphVerification(Activity activity, String phone, int useWay, GraphVerifyListener callback) {
        super(activity, R.style.AlphaDialog);
        // The layout is set before ButterKnife.bind(this) so the bound fields resolve, and before
        // the window is stretched to full screen.
        setContentView(R.layout.v2_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整布局
        ButterKnife.bind(this);
        this.phone = phone;
        this.useWay = useWay;
        this.callback = callback;
        this.activity = activity;
        setCancelable(false);
        rpvNormal.setPasswordVisibility(true);
        // Posting delays the first load until after layout; onCaptchaLoaded() skips the image
        // while ivCode still has zero width or height.
        tvPrompt.post(new Runnable() {
            @Override
            public void run() {
                loadCaptcha();
            }
        });
        rpvNormal.setOnPasswordChangedListener(new RoundPwdView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String str) {

            }

            @Override
            public void onInputFinished(String psw) {
                // Called once every code cell is filled; the prompt starts before the request, so
                // progress shows while the answer is awaited.
                V2GraphVerification.this.startPromptAnimation();
                submitCaptcha(psw);
            }
        });
    }

    @Override
    public void cancel() {
        // cancel() and dismiss() both detach the listener, since the dialog may close through
        // either one.
        removeScrollListener();
        super.cancel();
    }

    @Override
    public void dismiss() {
        removeScrollListener();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Clears the helper in both branches; the listener is removed from it only when one was
     * registered.
     */
    private void removeScrollListener() {
        if (scrollHelper != null) {
            if (scrollListener == null) {
                scrollHelper = null;
            } else {
                scrollHelper.removeListener(scrollListener);
                scrollHelper = null;
            }
        }
    }

    private void attachScrollListener() {
        // Both heights are read now and captured by the listener, so this must run after layout or
        // they are zero.
        final int rootHeight = svRoot.getHeight();// 根视图的高度
        final int containerHeight = rlViewContainer.getHeight();//图形验证码容器区域高度
        scrollHelper = new KeyboardScrollHelper(svRoot, rootHeight);
        scrollHelper.addListener(scrollListener = new KeyboardScrollHelper.ScrollListener() {
            @Override
            public void onKeyboardShown(int calculate) {
                // Scrolls only by the amount that the keyboard value exceeds the margin above the
                // centred container. Example: root 1000 and container 400 give space 300;
                // calculate 450 scrolls the root to 150, and calculate 250 leaves it unscrolled.
                int space = (rootHeight - containerHeight) / 2;
                if (calculate > space)
                    svRoot.scrollTo(0, calculate - space);
            }

            @Override
            public void onKeyboardHidden() {
                svRoot.scrollTo(0, 0);
            }
        });
    }

    @OnClick({R.id.iv_code, R.id.rl_refresh})
    public void getImageCode() {
        loadCaptcha();
        // A new captcha makes whatever was typed for the old image useless, so the input is
        // emptied.
        rpvNormal.clearPassword();//清空密码
    }

    @OnClick(R.id.iv_verify_close)
    public void onViewClicked() {
        cancel();
    }

    private void loadCaptcha() {
        tvPrompt.setVisibility(View.INVISIBLE);
        startRefreshAnimation();
        RequestParams params = RequestParams.create();
        HttpClient.request(getContext(), 48, params.build(), new HttpClient.ApiCallback() {
            @Override
            public void onResult(boolean isSuccess, int requestId, int reqType, String response, Object extra) {
                onCaptchaLoaded(isSuccess, requestId, (CaptchaModel) extra);
            }
        });
    }

    private void startRefreshAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_verify_refresh);
        ivRefresh.startAnimation(animation);
    }

    private void stopRefreshAnimation() {
        ivRefresh.clearAnimation();
    }

    private void onCaptchaLoaded(boolean isSuccess, int requestId, CaptchaModel captchaModel) {
        stopRefreshAnimation();
        // Only a successful result with requestId 0 replaces the image; otherwise the previous
        // image and captchaId stay.
        if (isSuccess && requestId == 0) {
            byte[] decode = Base64.decode(captchaModel.getData().getBytes(), Base64.DEFAULT);
            Bitmap bitmap = decodeBitmap(decode);
            if (bitmap != null) {
                // Returning here also leaves captchaId unchanged, so the stored id stays paired
                // with the image on screen.
                if (ivCode == null || ivCode.getWidth() <= 0 || ivCode.getHeight() <= 0)
                    return;
                bitmap = BitmapSaver.resize(bitmap, ivCode.getWidth(), ivCode.getHeight());
                ivCode.setImageBitmap(bitmap);
                this.captchaId = captchaModel.getId();
            }
        }
    }

    private Bitmap decodeBitmap(byte[] bytes) {
        // An empty array gives null without calling the decoder; BitmapFactory also returns null
        // for bytes it cannot decode.
        if (bytes.length != 0)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return null;
    }

    private void startPromptAnimation() {
        /*
         * 正在验证中,请稍后
         * 正在验证中,请稍后.
         * 正在验证中,请稍后..
         * 正在验证中,请稍后...
         */
        stopPromptAnimation();
        // Any earlier animator was stopped first, so two never write to tvPrompt. The value runs
        // from 0 to 4 over one second and repeats forever. 4 is reached only at the end of a cycle
        // and the range check skips it, so frames 0 to 3 show.
        promptAnimator = ValueAnimator.ofInt(0, frames.length);
        promptAnimator.setRepeatCount(ValueAnimator.INFINITE);// 无限执行
        promptAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int position = (int) animation.getAnimatedValue();
                if (position >= 0 && position < frames.length) {
                    tvPrompt.setTextColor(getContext().getResources().getColor(R.color.green_d));
                    tvPrompt.setText(frames[position]);
                    tvPrompt.setVisibility(View.VISIBLE);
                }
            }
        });
        promptAnimator.setDuration(1000);
        promptAnimator.start();
    }

    private void stopPromptAnimation() {
        // Nulling the field lets a later start or stop see that no animator is running.
        if (promptAnimator != null) {
            promptAnimator.cancel();
            promptAnimator = null;
        }
    }

    private void submitCaptcha(String code) {
        RequestParams params = RequestParams.create()
                .put("telephone", phone)//手机号码
                .put("use_way", useWay)//验证码使用场景
                .put("img_captcha_id", captchaId)//图形验证码的id
                .put("img_captcha", code);//用户输入的图形验证码
        // This dialog is the callback, so the answer arrives in onResponse() with reqType 3.
        HttpClient.request(getContext(), 3, params.build(), this);
    }

    @Override
    public void onResponse(boolean isSuccess, int requestId, int reqType, String response, Object model) {
        //发送验证码 3,获取验证码 48
        stopPromptAnimation();
        // The waiting prompt stops on any response; only reqType 3 is handled further, since
        // captcha loads use their own callback.
        if (reqType == 3) {
            if (isSuccess && requestId == 0) {
                // The toast shows only when a listener exists, but the dialog closes on success
                // either way.
                if (callback != null) {
                    ToastUtils.showToast(activity, "验证码已发送", ToastUtils.ToastType.SUCCESS);
                    callback.onSuccess();
                }
                cancel();
            } else {
                // 获取错误信息
                BaseResponseModel baseResponse = JsonUtils.fromJson(response, BaseResponseModel.class);
                // A body that does not parse leaves the dialog as it is, with the typed code kept
                // and no message shown.
                if (baseResponse != null) {
                    //密码置空,重新获取验证码
                    rpvNormal.clearPassword();
                    // Fetches a new captcha image and id for the next attempt.
                    getImageCode();
                    tvPrompt.setTextColor(getContext().getResources().getColor(R.color.red));
                    tvPrompt.setText(baseResponse.getMessage());
                    tvPrompt.setVisibility(View.VISIBLE);
                    //0.5秒后弹出键盘
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            ScreenUtils.showSoftInput(rpvNormal);
                        }
                    }, 500, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Called once the verification code has been sent, just before the dialog cancels itself.
     */
    public interface GraphVerifyListener {
        void onSuccess();
    }

}
