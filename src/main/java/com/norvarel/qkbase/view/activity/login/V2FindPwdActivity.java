/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS code, types the
 * code and a new password, and submits a reset. Both requests go through RequestManager, with api
 * type 3 for sending the code and 7 for the reset, and both answers come back through onResponse,
 * which routes them by type. telephone and newPassword are saved when each request is sent so the
 * response handlers can reuse them, and a successful reset logs in at once with the same
 * credentials through AccountManager. An SmsReceiver is registered just before a code is requested
 * and removed when a code is filled in, the request fails, the countdown ends or the activity
 * stops. A CaptchaCountdown drives the code button under the key key_find_pwd_countdown_tel, which
 * doAfterInit and startCountdown share.
 */
package com.norvarel.qkbase.view.activity.login;

import io.reactivex.Single;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.base.IBaseActivity;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.dialog.ConfirmResultDialog;
import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;
import com.norvarel.qkbase.view.dialog.V2GraphVerification;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.receiver.SmsReceiver;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LoginFlowUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.network.ErrorConsumer;
import com.norvarel.qukan.widgets.ClearEditText;
import com.norvarel.qukan.widgets.login.CaptchaCountdown;
import com.norvarel.qukan.widgets.login.PasswordValidator;
import com.norvarel.qukan.widgets.login.SendCodeLimiter;

import java.util.List;

/**
 * 找回密码
 */
public class V2FindPwdActivity extends BaseActivity implements IBaseActivity,
        RequestManager.ResponseListener, CaptchaCountdown.CountdownListener {

    private static final String TAG = V2FindPwdActivity.class.getSimpleName();
    /**
     * Intent extra key under which createIntent stores the phone number and initWidgets reads it
     * back.
     */
    private static final String TEL_KEY = "_tel_key";
    /**
     * Created lazily by doAfterInit or startCountdown, both with the same key, and cancelled in
     * onDestroy.
     */
    private CaptchaCountdown captchaCountdown;
    /**
     * Read by isLoginJudgeRequired; while it is null or empty, that method returns true.
     */
    private String loginSource;
    private V2GraphVerification graphVerification;
    @BindView(R.id.edt_find_phone)
    ClearEditText edtFindPhone;
    @BindView(R.id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(R.id.edt_find_captcha)
    ClearEditText edtFindCaptcha;
    @BindView(R.id.edt_find_new_pwd)
    ClearEditText edtFindNewPwd;
    @BindView(R.id.tv_show_pwd)
    TextView tvShowPwd;
    /**
     * Non-null exactly while the receiver is registered, so the register and unregister helpers
     * can test it and never register twice or unregister twice.
     */
    private SmsReceiver smsReceiver;
    /**
     * Last phone number sent in a request; handleCaptchaResult passes it to the graphic
     * verification dialog, and handleResetResult logs in with it.
     */
    private String telephone;
    /**
     * Password from the last reset request, kept until the reset response arrives so
     * handleResetResult can log in with it.
     */
    private String newPassword;

    public static Intent createIntent(Context context, String tel) {
        Intent intent = new Intent(context, V2FindPwdActivity.class);
        intent.putExtra(TEL_KEY, tel);
        return intent;
    }

    @Override
    public int getPageId() {
        // Same value as the first argument of the StatReporter calls in getCaptcha and confirm.
        return 4004;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_v2_find_pwd;
    }

    @Override
    public void initWidgets() {
        super.initWidgets();

        telephone = getIntent().getStringExtra(TEL_KEY);
        // Prefills the phone field only when the caller passed a number, and moves the cursor to
        // its end; a null or empty extra leaves the field untouched.
        if (!TextUtils.isEmpty(telephone)) {
            edtFindPhone.setText(telephone);
            edtFindPhone.setSelection(edtFindPhone.length());
        }
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void doAfterInit() {
        // One-element array used as an out parameter: checkCooldown writes the remaining time into
        // remainTimes[0].
        long[] remainTimes = new long[1];
        boolean canDoNext = SendCodeLimiter.checkCooldown(this, "key_find_pwd_countdown_tel", remainTimes);
        // When the limiter returns true, the countdown resumes from that remaining time with false
        // as the second argument, unlike the fresh start from 60000 in startCountdown, which
        // passes true.
        if (canDoNext) {
            if (captchaCountdown == null) {
                captchaCountdown = new CaptchaCountdown(this, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
            }
            captchaCountdown.startCountdown(remainTimes[0], false);
        }

        // Posted so the keyboard opens after the field is laid out; the null check covers views
        // that were unbound before the runnable runs.
        edtFindPhone.post(new Runnable() {
            @Override
            public void run() {
                if (null != edtFindPhone) {
                    AndroidUtils.showKeyboard(edtFindPhone);
                }
            }
        });
    }

    /**
     * Shows a warning toast and returns false for an empty or malformed number; emptiness is
     * checked first, so PhoneUtils is only ever given a non-empty string.
     */
    private boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号不能为空", ToastUtils.ToastType.WARNING);
            return false;
        } else if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.showToast(this, "您输入的手机号不正确", ToastUtils.ToastType.WARNING);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_get_captcha)
    public void getCaptcha(View view) {
        StatReporter.reportEvent(4004, 201);

        String phone = edtFindPhone.getText().toString();
        // The receiver is registered before the request goes out so a quickly arriving code SMS is
        // caught; a failed request unregisters it again in handleCaptchaResult.
        if (isPhoneValid(phone)) {
            registerSmsReceiver();
            requestCaptcha(phone);
        }
    }

    /**
     * Starts a fresh countdown from 60000 on the shared key, creating the countdown object on
     * first use.
     */
    private void startCountdown() {
        if (captchaCountdown == null) {
            captchaCountdown = new CaptchaCountdown(this, tvGetCaptcha, "key_find_pwd_countdown_tel", V2FindPwdActivity.this);
        }
        captchaCountdown.startCountdown(60000L, true);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_show_pwd)
    public void togglePwdVisibility(View view) {
        StatReporter.reportEvent(4005, 202, "account_log");

        // The selection is captured first because swapping the transformation method can move the
        // cursor; it is restored below only when there is text and both indices are non-negative.
        int edtSelectionStart = edtFindNewPwd.getSelectionStart();
        int edtSelectionEnd = edtFindNewPwd.getSelectionEnd();
        // The button's current label serves as the visibility state: while it reads 显示密码 the
        // password is hidden, so this branch reveals it and flips the label.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            edtFindNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPwd.setText("隐藏密码");
        } else {
            edtFindNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPwd.setText("显示密码");
        }
        CharSequence etext = edtFindNewPwd.getText();
        if (etext != null && etext.length() > 0 && edtSelectionStart >= 0 && edtSelectionEnd >= 0) {
            edtFindNewPwd.setSelection(edtSelectionStart, edtSelectionEnd);
        }
        // Focus goes back to the password field so the user can keep typing after tapping the
        // toggle.
        if (!edtFindNewPwd.hasFocus()) {
            edtFindNewPwd.requestFocus();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btn_confirm)
    public void confirm(View view) {
        StatReporter.reportEvent(4004, 207);

        // Checks run in the order phone, captcha, password, and the first failure stops the
        // submit; the reset request is sent only when all three pass.
        String phone = edtFindPhone.getText().toString();
        if (!isPhoneValid(phone)) {
            return;
        }

        String captcha = edtFindCaptcha.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, "验证码不能为空", ToastUtils.ToastType.WARNING);
            return;
        }

        String pwd = edtFindNewPwd.getText().toString();
        if (!PasswordValidator.validatePassword(this, pwd, true)) {
            return;
        }

        resetPassword(phone, captcha, pwd);
    }

    @Override
    protected void onStop() {
        // The SMS receiver is dropped whenever the screen stops, so a code that arrives after
        // leaving is not filled in; getCaptcha registers it again on the next request.
        super.onStop();
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops updating tvGetCaptcha once the activity is gone.
        if (captchaCountdown != null) {
            captchaCountdown.cancelCountdown();
        }
        super.onDestroy();
    }

    private void requestCaptcha(String phone) {
        // Saved for handleCaptchaResult, which hands it to the graphic verification dialog on
        // error -171.
        telephone = phone;

        ParamsBuilder builder = ParamsBuilder.create()
                .add("telephone", phone)
                .add("use_way", 2)
                .add("img_captcha_id", "")
                .add("img_captcha", "");

        // The answer arrives in onResponse with apiType 3.
        RequestManager.fetchData(getApplicationContext(), 3,
                builder.getPairs(), this);
    }

    private void resetPassword(String phone, String captcha, String pwd) {
        // Both values are kept in fields because handleResetResult, called from onResponse,
        // receives only the status and reads these fields to log in.
        telephone = phone;
        newPassword = pwd;

        // The same password fills both password and password2.
        ParamsBuilder builder = ParamsBuilder.create()
                .add("captcha", captcha)
                .add("password", pwd)
                .add("password2", pwd)
                .add("telephone", phone)
                .add("new_flag", 1);

        // The answer arrives in onResponse with apiType 7.
        RequestManager.postDataSimple(this, 7,
                builder.getPairs(), this);
    }

    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            // fillCaptcha is the callback for received codes; the filter listens for the
            // SMS_RECEIVED broadcast action.
            smsReceiver = new SmsReceiver(this::fillCaptcha);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsReceiver, filter);
        }
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * A null or empty code is ignored and the receiver stays registered; otherwise the code goes
     * into the captcha field and the receiver is removed so later messages cannot overwrite it.
     */
    void fillCaptcha(String code) {
        if (!TextUtils.isEmpty(code)) {
            edtFindCaptcha.setText(code);
            ToastUtils.showToast(this, "已为您自动填写验证码", ToastUtils.ToastType.SUCCESS);
            unregisterSmsReceiver();
        }
    }

    @Override
    public void onResponse(boolean isCache, int statusCode, int apiType, String msgFromServer, Object data) {
        // apiType matches the numbers passed to fetchData (3) and postDataSimple (7); any other
        // type is ignored.
        switch (apiType) {
            case 3:
                handleCaptchaResult(isCache, statusCode, msgFromServer, data);
                break;
            case 7:
                handleResetResult(isCache, statusCode, msgFromServer, data);
                break;
            default:
                break;
        }
    }

    private void handleResetResult(boolean isFromCache, int errorCode, String errorMsg, Object obj) {
        // Success needs both isFromCache true and errorCode 0, and then logs in with the saved
        // telephone and newPassword; any other result clears the captcha field so a new code must
        // be entered.
        if (isFromCache && errorCode == 0) {
            ToastUtils.showToast(this, "密码修改成功", ToastUtils.ToastType.SUCCESS);
            loginWithPassword(telephone, newPassword);
        } else {
            if (edtFindCaptcha != null) {
                edtFindCaptcha.setText("");
            }
        }
    }

    private void loginWithPassword(final String phone, String pwd) {
        final NetworkStatusDialog dialog = new NetworkStatusDialog(V2FindPwdActivity.this);
        // Builds the login fields, including a token from InnoMain.loadInfo, and then appends the
        // common parameters.
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("telephone", phone)
                .add("password", pwd)
                .add("tk", InnoMain.loadInfo(V2FindPwdActivity.this))
                .add("from", "")
                .getPairs();
        params.addAll(MainThreadRunner.getCommonParams());
        // All pairs, common parameters included, are encoded into one qdata string; the list is
        // then emptied and refilled with that single pair, so the login call receives only qdata.
        // Appending after encoding would leave pairs outside qdata.
        String qdata = RequestManager.encodeParams(params, true);
        params.clear();
        params.add(new ParamsBuilder.Param("qdata", qdata));

        Single<UserModel> backend = AccountManager.getInstance().loginByPassword(getApplicationContext(), params);
        // Results are observed on the Android main thread because the callbacks show toasts and
        // touch views; the loading dialog appears on subscribe, and doFinally dismisses it after
        // success, error or disposal.
        backend.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoadingDialog(dialog, disposable))
                .doFinally(dialog::dismiss)
                .subscribe(this::onLoginSuccess, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable t) throws Exception {
                        // Only errors that pass shouldHandle and are AccountException instances
                        // reach handleLoginError; anything else is dropped without feedback.
                        if (shouldHandle(t)) {
                            if (t instanceof AccountException) {
                                handleLoginError(t, phone);
                            }
                        }
                    }
                });
    }

    /**
     * Matches the doOnSubscribe consumer signature; the disposable is not used.
     */
    static void showLoadingDialog(NetworkStatusDialog networkStatusDialog, io.reactivex.disposables.Disposable disposable) throws Exception {
        networkStatusDialog.show();
    }

    void onLoginSuccess(UserModel userModel) throws Exception {
        // close is passed as the callback that finishes this activity.
        LoginFlowUtils.onLoginSuccess(this, userModel, "", isLoginJudgeRequired(), this::close);
    }

    private void handleLoginError(Throwable t, String phone) {
        // With no network only a connection toast is shown; otherwise the keyboard is hidden and
        // the message is parsed into an AccountError, whose text is shown only when the message is
        // non-empty and the parse returns non-null.
        if (!DeviceUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(V2FindPwdActivity.this, "网络尚未连接", ToastUtils.ToastType.ERROR);
        } else {
            onDismissed();
            AndroidUtils.hideKeyboard(findViewById(android.R.id.content));
            String msg = t.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                AccountError error = AccountErrorParser.parse(msg);
                if (error != null) {
                    ToastUtils.showToast(V2FindPwdActivity.this, error.getMessage(), ToastUtils.ToastType.ERROR);
                }
            }
        }
    }

    private void handleCaptchaResult(boolean isFromCache, int errorCode, String errorMsg, Object obj) {
        // Same success test as handleResetResult; on success the countdown starts and focus moves
        // to the code field.
        if (isFromCache && errorCode == 0) {
            ToastUtils.showToast(this, "验证码已发送", ToastUtils.ToastType.SUCCESS);
            startCountdown();
            focusCaptcha();
        } else {
            // Any failure removes the receiver first, since no code will come for a failed
            // request.
            unregisterSmsReceiver();

            // Error -171 opens V2GraphVerification for the saved telephone, and once it is
            // verified the receiver removed above is registered again and the countdown starts;
            // error -151 shows the unregistered-account dialog. Both need isShow true, and any
            // other code only removes the receiver.
            if (errorCode == -171 && isShow) {
                graphVerification = new V2GraphVerification(this, telephone,
                        2, new V2GraphVerification.VerificationCallback() {
                    @Override
                    public void onVerified() {
                        registerSmsReceiver();
                        startCountdown();
                        focusCaptcha();
                    }
                });
                DialogManager.addDialog(this, graphVerification);
            } else if (errorCode == -151 && isShow) {
                showUnregisteredDialog();
            }
        }
    }

    private void focusCaptcha() {
        if (edtFindCaptcha != null && !edtFindCaptcha.hasFocus()) {
            edtFindCaptcha.requestFocus();
        }
    }

    private void showUnregisteredDialog() {
        ConfirmResultDialog dialog = new ConfirmResultDialog(this);
        dialog.setTitle("");
        dialog.setDesc("账号未注册，请检查后重试\n或可快速去登录");
        dialog.setTitleImage(R.mipmap.icon_login_error);
        dialog.setCancelButtonText("重试");
        dialog.setConfirmButtonText("快速登录");
        // The dialog reports a code to navigateToMainLogin.
        dialog.setButtonListener(this::navigateToMainLogin);
        DialogManager.addDialog(this, dialog);
    }

    void navigateToMainLogin(int errorCode) {
        // Only code 0 opens the main login screen; this activity then finishes, with no enter
        // animation and close_exit as the exit animation.
        if (errorCode == 0) {
            Intent intent = V2MainLoginActivity.createIntent(this, true);
            startActivity(intent);
            finish();

            overridePendingTransition(0, R.anim.close_exit);
        }
    }

    public boolean isLoginJudgeRequired() {
        // True when loginSource is null or empty, or when it does not contain key_login_judge.
        return TextUtils.isEmpty(loginSource) || !loginSource.contains("key_login_judge");
    }

    public void close() {
        finish();
    }

    /**
     * Called by handleLoginError before it shows the error; does nothing here.
     */
    public void onDismissed() {

    }

    @Override
    public void onCountdownFinished() {
        // When the countdown ends the receiver is removed, so a late SMS no longer fills the
        // field.
        unregisterSmsReceiver();
    }

}
