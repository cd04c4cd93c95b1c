/*
 * Collects a phone number, verifies it with an SMS captcha shown in a CaptchaFragment, and then
 * either binds the number to the stored account or logs in with it together with the wechat code
 * taken from the intent. Typing enables the captcha button, getSmsCaptcha validates the number and
 * pushes a fresh fragment, and the fragment's callback onCaptchaVerified chooses between binding
 * and login. Bind replies come back through onResponse under request id 148. When the number
 * already belongs to another account, a dialog offers to switch; that fetches the current user
 * under id 385 and routes to the main tab. The field phone holds the number those later steps
 * send.
 */
package com.norvarel.qkbase.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.login.CaptchaFragment;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.BindTelephoneDialog;
import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.LoginFlowUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.ErrorConsumer;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.ClearEditText;
import com.norvarel.qukan.widgets.ViewTouchUtils;

import java.util.List;

/**
 * Passes itself as the listener to each RequestManager call, so both the bind reply and the
 * user-fetch reply arrive in onResponse, told apart by request id.
 */
public class ForceBindTelActivity extends BaseActivity implements RequestManager.ToastSuppressListener {

    public static final int REQUEST_CODE_BIND = 10014;
    @BindView(R.id.ll_phone)
    ClearEditText mLlPhone;
    @BindView(R.id.tv_get_captcha)
    Button mTvGetCaptcha;
    @BindView(R.id.tv_custom_service)
    TextView mTvCustomService;

    /**
     * Number used to prefill the input: the saved preference value, or the device number when no
     * preference is saved.
     */
    private String telephone;
    private CaptchaFragment captchaFragment;
    private FragmentManager fragmentManager;
    /**
     * Built on first use and reused, so repeated conflicts show the same dialog instance.
     */
    private BindTelephoneDialog dialog;
    /**
     * Number captured when the captcha was requested; submitBind, loginByCaptcha and onResponse
     * use it rather than the live input text.
     */
    private String phone;
    /**
     * Read from preferences with an empty default; empty hides the custom-service label, otherwise
     * it becomes the label text.
     */
    private String loginWarning;
    private String loginJudge;
    /**
     * Sent as the "code" parameter when no member id is stored and the captcha is used to log in.
     */
    private String wechatCode;
    private boolean fromWeb;
    /**
     * Posted as a string event after a successful bind.
     */
    private String tokenCallback;

    /**
     * Reads the intent extras and the stored warning before the views are set up, so doAfterInit
     * can rely on them.
     */
    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        Intent intent = getIntent();
        this.wechatCode = intent.getStringExtra("wechat_code");
        this.loginJudge = intent.getStringExtra("key_login_judge");
        this.tokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
        this.fromWeb = intent.getBooleanExtra("key_is_from_web", false);
        this.loginWarning = (String) PrefsHelper.getValue(this, "key_login_warning", "");
    }

    @Override
    public int getPageId() {
        return 4058;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_phonenumber;
    }

    @Override
    public void setListener() {
        mLlPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button enables at 11 or more characters and disables again below that; for
                // example, deleting one digit from 11 leaves 10 and disables it. The number's
                // format is checked only on click.
                mTvGetCaptcha.setEnabled(editable.length() >= 11);
                // Reports each time the length lands on exactly 11, so deleting and retyping the
                // last digit reports again.
                if (editable.length() == 11) {
                    StatReporter.reportEvent8(getPageId(), 601, "11");
                }
            }
        });
    }

    /**
     * init and bind view
     */
    @Override
    public void doAfterInit() {
        String deviceTelephone = AndroidUtils.getPhoneNumber(this);
        this.telephone = (String) PrefsHelper.getValue(this, "key_telphone", "");
        // The saved preference takes priority; the device number is used only when no preference
        // is stored.
        if (TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(deviceTelephone)) {
            telephone = deviceTelephone;
        }

        // 16 while empty and 24 once text exists. This is registered before restorePhone sets
        // text, so a prefilled number already shows at the large size.
        applyAdaptiveTextSize(mLlPhone, 16, 24);
        // 登录预警
        if (!TextUtils.isEmpty(this.loginWarning)) {
            mTvCustomService.setText(this.loginWarning);
            setTouchHighlight(mTvCustomService, loginWarning, loginWarning);
        } else {
            mTvCustomService.setVisibility(View.INVISIBLE);
        }

        restorePhone(mLlPhone);
    }

    /**
     * Opens the ABOUT url in the "/web" route, passing it under "field_url".
     */
    @OnClick(R.id.tv_custom_service)
    public void jumpCustomService() {
        StatReporter.reportEvent3(this.getPageId(), 5001);
        Bundle bundle = new Bundle();
        UrlConfig.UrlType type = UrlConfig.UrlType.ABOUT;
        bundle.putString("field_url", UrlConfig.getUrlFor(this.getApplicationContext(), type));
        Router.build("/web").with(bundle).go(this);
    }

    @OnClick(R.id.tv_get_captcha)
    public void getSmsCaptcha(View view) {
        // Drops repeated taps; the button's click listener also debounces.
        if (FastClickGuard.isFastClick()) {
            return;
        }

        if (!DeviceUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "网络尚未连接", ToastUtils.ToastType.ERROR);
            return;
        }
        StatReporter.reportEvent3(getPageId(), 4054);
        // The local variable hides the field of the same name; this is the live input, and it is
        // checked with toasts enabled.
        String telephone = mLlPhone.getText().toString();
        if (!validatePhone(telephone, true)) {
            return;
        }
        // Stored only after validation, so phone always holds a number that passed validatePhone.
        phone = telephone;
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removes any earlier fragment in the same transaction, so only one captcha fragment is
        // attached; addToBackStack lets Back pop it.
        if (captchaFragment != null) {
            transaction.remove(captchaFragment);
            captchaFragment = null;
        }
        captchaFragment = CaptchaFragment.newInstance(phone, "ForceBindTelActivity");
        captchaFragment.setUseWay(6);
        captchaFragment.setCaptchaListener(this::onCaptchaVerified);
        transaction
            .add(R.id.lc_activity_frame, captchaFragment)
            .addToBackStack(null)
            .commit();
    }

    /**
     * Closes the captcha page, then logs in with the captcha when the stored user has an empty
     * member id, and otherwise binds using the stored token.
     */
    void onCaptchaVerified(String captcha) {
        captchaFragment.closePage();
        StatReporter.reportEvent2(getPageId(), 201, "bind_tel");
        UserModel userModel = AccountManager.getInstance().getUser(this);
        if (TextUtils.isEmpty(userModel.getMemberId())) {
            loginByCaptcha(captcha);
        } else {
            submitBind(captcha, userModel.getToken());
        }
    }

    private void submitBind(String captcha, String token) {
        // Request id 148 lets onResponse recognise this reply.
        RequestManager.postDataSimple(this, 148, ParamsBuilder.create().add("telephone", phone).add("captcha", captcha).add("token", token).getPairs(), this);
    }

    /**
     * Appends the common params before encoding, because the whole list is packed into a single
     * "qdata" string and then becomes the only parameter. The progress dialog shows on subscribe
     * and is dismissed in doFinally on success, error or disposal. Results are observed on the
     * Android main thread.
     */
    private void loginByCaptcha(String captcha) {
        NetworkStatusDialog statusDialog = new NetworkStatusDialog(this);
        List<ParamsBuilder.Param> body = ParamsBuilder.create().add("telephone", phone).add("captcha", captcha).add("code", wechatCode).getPairs();
        body.addAll(MainThreadRunner.getCommonParams());
        String encodeParams = RequestManager.encodeParams(body, true);
        body.clear();
        body.add(new ParamsBuilder.Param("qdata", encodeParams));

        AccountManager.getInstance().login(getApplicationContext(), 1, body)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showDialog(statusDialog, disposable))
                .doFinally(statusDialog::dismiss)
                .subscribe(this::handleUserModel, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unhandled errors and non-account errors both post a refresh event with
                        // -1; only an AccountException goes to LoginFlowUtils.onLoginError.
                        if (!shouldHandle(throwable)) {
                            EventPoster.postRefreshEvent(-1);
                            return;
                        }
                        if (throwable instanceof AccountException) {
                            LoginFlowUtils.onLoginError(ForceBindTelActivity.this, throwable);
                        } else {
                            EventPoster.postRefreshEvent(-1);
                        }
                    }
                });
    }

    /**
     * Takes the disposable only to fit doOnSubscribe's consumer shape; it just shows the dialog.
     */
    static void showDialog(NetworkStatusDialog networkStatusDialog, io.reactivex.disposables.Disposable disposable) throws Exception {
        networkStatusDialog.show();
    }

    /**
     * Hands the user to LoginFlowUtils with exitPage as the follow-up.
     */
    void handleUserModel(UserModel userModel) throws Exception {
        LoginFlowUtils.onLoginSuccess(ForceBindTelActivity.this, userModel, "", isNotLoginJudge(), this::exitPage);
    }

    @Override
    public void onResponse(boolean success, int statusCode, int requestId, String msg, Object originsData) {
        // For 148, any status other than -508, or a failed 0, does nothing here.
        if (requestId == 148) {
            // 手机号已经被绑定
            if (statusCode == -508) {
                showOtherAccountDialog();
            } else if (success && statusCode == 0) {
                // Writes phone into the stored user and saves it, returns RESULT_OK to the caller,
                // finishes, and then posts tokenCallback.
                ToastUtils.showToast(getApplicationContext(), "绑定成功");

                UserModel userModel = AccountManager.getInstance().getUser(this);
                userModel.setTelephone(phone);
                AccountManager.getInstance().saveUser(this, userModel);

                setResult(RESULT_OK);
                finish();

                EventPoster.postStringEvent(this.tokenCallback);
            }
        } else if (requestId == 385) {
            if (success && statusCode == 0) {
                // For 385, originsData is cast to UserModel, saved, and passed to onLoginSuccess
                // with false and openMainTab.
                UserModel userModel = (UserModel) originsData;
                AccountManager.getInstance().saveUser(this, userModel);

                LoginFlowUtils.onLoginSuccess(ForceBindTelActivity.this, userModel, "", false, this::openMainTab);
            }
        }
    }

    /**
     * Returns true only for a non-empty number accepted by PhoneUtils.isValidPhone. When hint is
     * set, an empty input shows the empty-number toast and a rejected number shows the
     * incorrect-number toast.
     */
    private boolean validatePhone(String phone, boolean hint) {
        boolean success = false;
        if (!TextUtils.isEmpty(phone)) {
            if (PhoneUtils.isValidPhone(phone)) {
                success = true;
            } else {
                if (hint) {
                    ToastUtils.showToast(this, "您输入的手机号不正确", ToastUtils.ToastType.WARNING);
                }
            }
        } else {
            if (hint) {
                ToastUtils.showToast(this, "手机号不能为空", ToastUtils.ToastType.WARNING);
            }
        }
        return success;
    }

    /**
     * Returns true when loginJudge is null, empty or lacks "key_login_judge". A value such as
     * "x_key_login_judge" gives false.
     */
    public boolean isNotLoginJudge() {
        if (TextUtils.isEmpty(loginJudge)) {
            return true;
        }
        return !loginJudge.contains("key_login_judge");
    }

    @OnClick(R.id.iv_close)
    public void closePage(View view) {
        finish();
    }

    /**
     * Posts an empty event before finishing.
     */
    public void exitPage() {
        EventPoster.postEmptyEvent();
        finish();
    }

    /**
     * beforeTextChanged resets the size to small on every edit, then onTextChanged settles it by
     * content. Typing a first digit ends at textBig, and clearing the last one ends at textSmall.
     */
    private void applyAdaptiveTextSize(EditText editText, final int textSmall, final int textBig) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editText.setTextSize(textSmall);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    editText.setTextSize(textSmall);
                } else {
                    editText.setTextSize(textBig);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setTouchHighlight(final TextView textView, final String unclickedContent,
                                   final String clickedContent) {
        // The scaled touch slop lets the finger drift slightly past the bounds before the
        // highlight is cancelled.
        final int touchSlop = ViewConfiguration.get(textView.getContext()).getScaledTouchSlop();
        textView.setOnTouchListener((v, event) -> handleTouch(textView, clickedContent, touchSlop, unclickedContent, v, event));
    }

    /**
     * Press shows clickedContent in the clicked colour. Release, or a move outside the view's
     * bounds widened by touchSlop, restores unclickedContent in grey. Returning false leaves the
     * event unconsumed, so the click handler jumpCustomService still runs.
     */
    boolean handleTouch(TextView textView, String clickedContent, int touchSlop, String unclickedContent, View masterView, MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                textView.setText(clickedContent);
                textView.setTextColor(getResources().getColor(R.color.grey_login_clicked));
                break;
            case MotionEvent.ACTION_UP:
                textView.setText(unclickedContent);
                textView.setTextColor(getResources().getColor(R.color.gray_999999));
                break;
            case MotionEvent.ACTION_MOVE:
                final Rect viewRect = new Rect(masterView.getLeft(), masterView.getTop(),
                        masterView.getRight(), masterView.getBottom());
                if (!ViewTouchUtils.isPointInside(event.getX(),
                        event.getY(), touchSlop, viewRect)) {
                    textView.setText(unclickedContent);
                    textView.setTextColor(getResources().getColor(R.color.gray_999999));
                }
                break;
        }
        return false;
    }

    /**
     * Sets the saved number and places the cursor after its last character.
     */
    private void restorePhone(ClearEditText inputPhone) {
        if (!TextUtils.isEmpty(telephone)) {
            inputPhone.setText(telephone);
            Editable editable = inputPhone.getText();
            if (editable != null && editable.length() > 0) {
                inputPhone.setSelection(editable.length());
            }
        }
    }

    /**
     * The positive button fetches the current user. The negative button clears the input, which
     * also disables the captcha button through the length watcher, then refocuses it and opens the
     * keyboard for another number.
     */
    private void showOtherAccountDialog() {
        if (dialog == null) {
            dialog = new BindTelephoneDialog(this);
            dialog.setContent("该手机已绑定其他账户\n是否切换至该账户?", 17.0F, "绑定其他手机", "切换至该账户", 13.0F)
                    .setButtonListener(new BaseDialog.ButtonActionListener() {

                @Override
                public void onPositive() {
                    requestCurrentUser();
                }

                @Override
                public void onNegative() {
                    mLlPhone.setText("");
                    mLlPhone.requestFocus();
                    AndroidUtils.showKeyboard(mLlPhone);
                }
            });
        }
        DialogManager.addDialog(this, dialog);
    }

    /**
     * Uses the device token; the reply comes to onResponse as id 385.
     */
    private void requestCurrentUser() {
        String token = DeviceUtils.getToken(this);
        RequestManager.fetchData(this, 385, ParamsBuilder.create().add("token", token).getPairs(), this);
    }

    /**
     * Opens the main route with the person tab as its target.
     */
    void openMainTab() {
        Router.build("/main?field_target_tab=" + MainTabManager.PERSON_INDEX).go(this);
    }
}
