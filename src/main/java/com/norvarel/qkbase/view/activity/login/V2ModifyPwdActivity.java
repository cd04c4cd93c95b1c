/*
 * Lets a signed-in user set a new password after confirming an SMS code sent to their bound phone.
 * doBeforeInit resolves the number, initWidgets shows it masked, and the send-code and submit
 * paths reuse it. Both requests go through RequestManager with this activity as listener, and
 * onResponse routes the replies by request id. An SmsReceiver is registered just before a code is
 * requested and removed when a code is filled, the send fails, the countdown ends or the activity
 * stops. A CaptchaCountdown throttles resends, and doAfterInit resumes it when SendCodeLimiter
 * reports time left under the same key.
 */
package com.norvarel.qkbase.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.dialog.V2GraphVerification;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.receiver.SmsReceiver;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.ClearEditText;
import com.norvarel.qukan.widgets.login.CaptchaCountdown;
import com.norvarel.qukan.widgets.login.PasswordValidator;
import com.norvarel.qukan.widgets.login.SendCodeLimiter;

public class V2ModifyPwdActivity extends BaseActivity implements RequestManager.ResponseListener, CaptchaCountdown.CountdownListener {

    private static final String logTag = V2ModifyPwdActivity.class.getSimpleName();

    @BindView(R.id.fl_container_telephone)
    LinearLayout flContainerTelephone;
    @BindView(R.id.edt_modify_sms_captcha)
    ClearEditText edtModifySmsCaptcha;
    @BindView(R.id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(R.id.edt_modify_sms_new_pwd)
    ClearEditText edtModifyNewPwd;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_show_pwd)
    TextView tvShowPwd;

    /**
     * Created lazily in doAfterInit or startCountdown, always with the same preference key, so a
     * later instance can resume a countdown started here.
     */
    private CaptchaCountdown smsCountdown;
    private V2GraphVerification graphVerification;

    /**
     * Non-null only while registered. registerSmsReceiver and unregisterSmsReceiver both test it,
     * so an extra call to either does nothing.
     */
    private SmsReceiver smsReceiver;
    private String telephone;
    private String newPassword;

    public static Intent createIntent(Context context) {
        return new Intent(context, V2ModifyPwdActivity.class);
    }

    @Override
    public int getPageId() {
        return 4018;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        UserModel accountModel = AppUtils.getUserModel(this, memberId);
        String tel = "";
        if (accountModel != null) {
            tel = accountModel.getTelephone();
        }
        if (TextUtils.isEmpty(tel)) {
            // Fallback used when no account or no number was found; the cached preference value is
            // taken as-is.
            String cacheTelephone = (String) PrefsHelper.getValue(this, "key_telphone", "");
            tel = cacheTelephone;
        }
        if (!TextUtils.isEmpty(tel) && PhoneUtils.isValidPhone(tel)) {
            telephone = tel;
        } else {//合法性校验失败.可能此用户未进行手机号码绑定
            DebugUtils.Logger.log(logTag, "无法获取当前用户手机号,或获取的手机号格式不正确");
            telephone = tel;
            ToastUtils.showToast(this, "您还未绑定手机", ToastUtils.ToastType.ERROR);
            finish();
        }
    }

    @OnClick(R.id.tv_show_pwd)
    public void togglePwdVisibility(View view) {
        StatReporter.reportEvent2(4005, 202, "account_log");
        // The selection is captured before the transformation change and restored afterwards, so
        // the caret stays where the user left it.
        int startStartPos = edtModifyNewPwd.getSelectionStart();
        int startEndPos = edtModifyNewPwd.getSelectionEnd();
        String showPwd = "显示密码";
        // The label text itself is the mode flag. When it reads the show label, the field switches
        // to plain text and the label flips; otherwise the field goes back to password dots.
        if (showPwd.equals(tvShowPwd.getText().toString())) {
            edtModifyNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPwd.setText("隐藏密码");
        } else {
            edtModifyNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPwd.setText(showPwd);
        }
        CharSequence text = edtModifyNewPwd.getText();
        // Restores only for non-empty text and non-negative positions, since getSelectionStart
        // returns -1 when the field has no selection.
        if (text != null && text.length() > 0 && startStartPos >= 0 && startEndPos >= 0) {
            edtModifyNewPwd.setSelection(startStartPos, startEndPos);
        }
        if (!edtModifyNewPwd.hasFocus()) {
            edtModifyNewPwd.requestFocus();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_v2_modify_pwd;
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        String maskedTelephone = "";
        if (!TextUtils.isEmpty(telephone)) {
            maskedTelephone = maskTelephone(telephone);
        }
        tvTel.setText(!TextUtils.isEmpty(maskedTelephone) ? String.format("当前手机号  %1$s", maskedTelephone) : "");
    }

    /**
     * Keeps the first three and last four digits. For 12345678901 the match starts after 123, and
     * the greedy .* backs off until four digits remain, giving 123****8901.
     */
    private String maskTelephone(String inputPhone) {
        return inputPhone.replaceFirst("(?<=\\b[0-9]{3}).*(?=[0-9]{4})", "****");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void doAfterInit() {
        // One-element array used as an out-parameter: after checkCooldown returns true, index 0 is
        // read back as the remaining time.
        long[] remainCountdownInterval = new long[1];
        if (SendCodeLimiter.checkCooldown(this, "key_modify_pwd_countdown_tel", remainCountdownInterval)) {
            if (smsCountdown == null) {
                smsCountdown = new CaptchaCountdown(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", this);
            }
            // Resumes with only the time left, passing false where a fresh start in startCountdown
            // passes true.
            smsCountdown.startCountdown(remainCountdownInterval[0], false);
        }
        // Posted to the view's queue so the keyboard request runs after the current init pass. The
        // null check covers the field having been cleared by unbind before the post runs.
        edtModifySmsCaptcha.post(new Runnable() {
            @Override
            public void run() {
                if (edtModifySmsCaptcha != null) {
                    AndroidUtils.showKeyboard(edtModifySmsCaptcha);
                }
            }
        });
    }

    @OnClick(R.id.btn_confirm)
    public void clickLogin(View view) {
        StatReporter.reportEvent(4018, 207);
        String captcha = edtModifySmsCaptcha.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.showToast(this, "验证码不能为空", ToastUtils.ToastType.WARNING);
            return;
        }
        String modifyPwd = edtModifyNewPwd.getText().toString();
        if (PasswordValidator.validatePassword(this, modifyPwd, true)) {
            if (!TextUtils.isEmpty(this.telephone)) {
                submitModifyPwd(this.telephone, captcha, modifyPwd);
            } else {
                ToastUtils.showToast(this, "状态异常", ToastUtils.ToastType.ERROR);
                finish();
            }
        }
    }

    /**
     * Stores the number and password in fields, then posts request 88 with the password sent twice
     * and the device token. The reply arrives in onResponse.
     */
    private void submitModifyPwd(String tel, String captcha, String modifyPwd) {
        this.telephone = tel;
        this.newPassword = modifyPwd;
        String token = DeviceUtils.getToken(getApplicationContext());
        RequestManager.postDataSimple(this, 88, ParamsBuilder.create()
                .add("captcha", captcha)
                .add("password", modifyPwd)
                .add("password2", modifyPwd)
                .add("telephone", tel)
                .add("token", token)
                .getPairs(), this);
    }

    @OnClick(R.id.tv_get_captcha)
    public void getSmSCaptcha(View view) {
        StatReporter.reportEvent(4018, 201);
        // The receiver is registered before the request is sent, so an SMS that arrives quickly is
        // not missed.
        if (!TextUtils.isEmpty(this.telephone)) {
            registerSmsReceiver();
            sendSmsCaptcha(this.telephone);
        } else {
            ToastUtils.showToast(this, "状态异常", ToastUtils.ToastType.ERROR);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        if (smsCountdown != null) {
            smsCountdown.cancelCountdown();
        }
        super.onDestroy();
    }

    private void sendSmsCaptcha(String tel) {
        ParamsBuilder paramsBuilder = ParamsBuilder.create();
        // Sends empty image-captcha fields. A reply with status -171 makes handleCaptchaResult
        // show the graph verification dialog.
        paramsBuilder = paramsBuilder.add("telephone", tel).add("use_way", 3).add("img_captcha_id", "").add("img_captcha", "");
        RequestManager.fetchData(getApplicationContext(), 3, paramsBuilder.getPairs(), this);
    }

    @Override
    public void onResponse(boolean isSuccess, int errStatus, int reqId, String errMsg, Object data) {
        // Routes by the request id given when sending: 3 for the SMS code and 88 for the password
        // change. Any other id is ignored.
        switch (reqId) {
            case 3://短信验证码
                handleCaptchaResult(isSuccess, errStatus, errMsg, data);
                break;
            case 88://修改密码
                handleModifyResult(isSuccess, errStatus, errMsg, data);
                break;
        }
    }

    private void handleModifyResult(boolean isSuccess, int errStatus, String errMsg, Object data) {
        // Success needs both isSuccess and errStatus 0. The user is then logged out, and
        // MainActivity is brought to the top with a login destination.
        if (isSuccess && errStatus == 0) {
            //request finish
            ToastUtils.showToast(this, "密码修改成功", ToastUtils.ToastType.SUCCESS);
            DeviceUtils.logout(this);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("_destination", "qtt://login");
            startActivity(intent);
        } else if (!isSuccess && errStatus != 0) {//接口请求失败
            if (edtModifySmsCaptcha != null) {
                edtModifySmsCaptcha.setText("");
            }
        }
    }

    private void handleCaptchaResult(boolean isSuccess, int errStatus, String errMsg, Object data) {
        if (isSuccess && errStatus == 0) {
            //验证码发送成功
            ToastUtils.showToast(this, "验证码已发送", ToastUtils.ToastType.SUCCESS);
            startCountdown();
        } else {
            //验证码发送失败
            unregisterSmsReceiver();
            if (errStatus == -171) {//弹出图形验证码
                // The graph dialog is added only while isShow is true, so a failure that arrives
                // while the screen is hidden shows nothing.
                if (isShow) {//当前界面是否可见
                    graphVerification = new V2GraphVerification(this, telephone, 3, ModifyPwdVerifyCallback.create(this));
                    DialogManager.addDialog(this, graphVerification);
                }
            }
        }
    }

    final void startCountdown() {
        // Uses the same lazy creation and key as doAfterInit, so a later instance can resume this
        // run. The full length passed is 60 * 1000 = 60000.
        if (smsCountdown == null) {
            smsCountdown = new CaptchaCountdown(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", this);
        }
        smsCountdown.startCountdown(60 * 1000, true);
    }

    @Override
    public void onCountdownFinished() {
        unregisterSmsReceiver();
    }

    /**
     * Listens for SMS_RECEIVED through a receiver registered at runtime, whose callback is bound
     * to this activity. Calling it again while registered does nothing.
     */
    final void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver(ModifyPwdReceiverCallback.create(this));
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsReceiver, filter);
        }
    }

    /**
     * Empty codes are ignored; a real code fills the field, tells the user, and stops SMS
     * listening.
     */
    final void fillSmsCaptcha(String sms) {
        if (!TextUtils.isEmpty(sms)) {
            edtModifySmsCaptcha.setText(sms);
            ToastUtils.showToast(this, "已为您自动填写验证码", ToastUtils.ToastType.SUCCESS);
            unregisterSmsReceiver();
        }
    }

    /**
     * Clears the field after unregistering, so the next registerSmsReceiver builds a fresh
     * receiver and a second unregister does not throw.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
}
