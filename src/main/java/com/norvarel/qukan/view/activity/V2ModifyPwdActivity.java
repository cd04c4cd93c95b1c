/*
 * Lets the signed-in user change the password by means of an SMS code sent to the phone bound to
 * the account. initData takes that phone from the user model or from stored preferences, and
 * closes the page if no valid number is found. initViews then shows the number in masked form.
 * Tapping the captcha label registers an SMS receiver and sends request type 3. Confirming
 * validates the input and posts request type 88, and onRequestResult dispatches the replies by
 * type. The resend countdown and the SMS receiver are both created lazily and shared across these
 * handlers.
 */
package com.norvarel.qukan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.ui.DialogUtils;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.receiver.SmsReceiver;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.view.dialog.V2GraphVerification;
import com.norvarel.qukan.widgets.ClearEditText;
import com.norvarel.qukan.widgets.login.CountDownHelper;
import com.norvarel.qukan.widgets.login.CountDownStateChecker;
import com.norvarel.qukan.widgets.login.PasswordValidator;

/**
 * 修改账户密码
 */
public class V2ModifyPwdActivity extends BaseActivity implements HttpClient.RequestCallback,
    CountDownHelper.CountDownListener {
  private static final String TAG = V2ModifyPwdActivity.class.getSimpleName();

  @BindView(R.id.tv_tel) TextView tvTel;
  @BindView(R.id.edt_modify_sms_captcha) ClearEditText edtModifySmsCaptcha;
  @BindView(R.id.tv_get_captcha) TextView tvGetCaptcha;
  @BindView(R.id.fl_container_telephone) LinearLayout flContainerTelephone;
  @BindView(R.id.edt_modify_sms_new_pwd) ClearEditText edtModifyNewPwd;
  @BindView(R.id.btn_confirm) Button btnConfirm;
  @BindView(R.id.tv_show_pwd) TextView tvShowPwd;

  /**
   * Created lazily in resumeCountDown or startCountDown. Both use the same key that
   * resumeCountDown checks for remaining time.
   */
  private CountDownHelper countDown;
  /**
   * Non-null only while registered. Registering and unregistering both test it, so repeated calls
   * do nothing.
   */
  private SmsReceiver smsReceiver;

  private V2GraphVerification graphVerification;

  private String phone; // 当前账号绑定的手机
  private String newPassword;

  public static Intent createIntent(Context context) {
    return new Intent(context, V2ModifyPwdActivity.class);
  }

  @Override
  public int getPageId() {
    return 4018;
  }

  @Override
  public void initData() {
    super.initData();

    String _phone = "";
    final UserModel userModel = StringUtils.getUserModel(this, accountKey);
    if (userModel != null) {
      _phone = userModel.getTelephone();
    }

    // Falls back to the stored telephone when there is no user model or it holds no phone.
    if (TextUtils.isEmpty(_phone)) {
      _phone = (String) SpUtils.get(this,"key_telphone","");
    }

    if (!TextUtils.isEmpty(_phone) && PhoneUtils.isPhoneNumber(_phone)) {
      phone = _phone;
    } else {
      Logger.log(TAG, "无法获取当前用户手机号,或获取的手机号格式不正确");
      // finish() does not leave this method, so phone still gets the invalid value. The empty
      // checks elsewhere then guard on it.
      phone = _phone;
      finish();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_v2_modify_pwd;
  }

  @Override
  public void initViews() {
    super.initViews();

    String maskPhone = "";
    if (!TextUtils.isEmpty(phone)){
      maskPhone = maskPhone(phone);
    }

    // With an empty phone the label is left blank rather than showing the prefix alone.
    tvTel.setText(!TextUtils.isEmpty(maskPhone)?String.format("当前手机号  %1$s",maskPhone):"");
  }

  private String maskPhone(String phone) {
    // The lookbehind needs three digits after a word boundary and the lookahead needs four digits,
    // so only the middle is replaced. For example, 13812345678 becomes 138****5678.
    return phone.replaceFirst("(?<=\\b[0-9]{3}).*(?=[0-9]{4})", "****");
  }


  @Override
  public void onLoadComplete() {
    super.onLoadComplete();
  }

  @Override
  public void resumeCountDown() {
    // A one-element array used as an out parameter, which hasRemainingTime fills with the time
    // left.
    final long[] time = new long[1];
    if (CountDownStateChecker.hasRemainingTime(this, "key_modify_pwd_countdown_tel", time)) {
      if (countDown == null) {
        countDown = new CountDownHelper(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", this);
      }

      countDown.start(time[0], false);
    }

    // Posted so that the keyboard opens once the field is attached. The null check covers the
    // fields being cleared by unbinding before the runnable runs.
    edtModifySmsCaptcha.post(new Runnable() {
      @Override
      public void run() {
        if (edtModifySmsCaptcha != null) {
          ScreenUtils.showKeyboard(edtModifySmsCaptcha);
        }
      }
    });
  }

  @OnClick(R.id.btn_confirm)
  public void clickLogin(View v) {
    StatsReporter.reportClick(4018, 207);

    String smsCaptcha = edtModifySmsCaptcha.getText().toString();
    // The captcha is checked first. The password goes to PasswordValidator only when a captcha is
    // present, and nothing is sent unless it passes.
    if (TextUtils.isEmpty(smsCaptcha)) {
      ToastUtils.showToast(this, "验证码不能为空", ToastUtils.ToastType.WARNING);
    } else {
      String newPwd = edtModifyNewPwd.getText().toString();

      if (PasswordValidator.validate(this, newPwd, true)) {
        // phone should have been set in initData. If it is empty here the state is invalid, so the
        // page shows an error and closes.
        if (!TextUtils.isEmpty(phone)) {
          resetPassword(phone, smsCaptcha, newPwd);
        } else {
          ToastUtils.showToast(this, "状态异常", ToastUtils.ToastType.ERROR);
          finish();
        }
      }
    }
  }


  private void resetPassword(String telephone, String smsCaptcha, String password) {
    this.phone = telephone;
    this.newPassword = password;

    String deviceToken = DeviceUtils.getToken(getApplicationContext());
    // The single new-password entry is sent as both password and password2.
    RequestParams params = RequestParams.create()
        .put("captcha", smsCaptcha)
        .put("password", this.newPassword)
        .put("password2", this.newPassword)
        .put("telephone", this.phone)
        .put("token", deviceToken);
    // The 88 here is the request type that onRequestResult switches on.
    HttpClient.post(this, 88, params.build(), this);
  }

  @OnClick(R.id.tv_get_captcha)
  public void getSmSCaptcha(View v) {
    StatsReporter.reportClick(4018, 201);

    if (!TextUtils.isEmpty(phone)) {
      registerSmsReceiver();
      requestSmsCaptcha(this.phone);
    } else {
      ToastUtils.showToast(this, "状态异常", ToastUtils.ToastType.ERROR);
      finish();
    }
  }

  @OnClick(R.id.tv_show_pwd)
  public void togglePwdVisibility(View v) {
    StatsReporter.reportClick(4005, 202, "account_log");

    // The selection is read before the transformation method changes, so that the cursor can be
    // put back afterwards.
    int selectionStart = edtModifyNewPwd.getSelectionStart();
    int selectionEnd = edtModifyNewPwd.getSelectionEnd();

    String text = tvShowPwd.getText().toString();
    // The label text itself holds the state: "显示密码" means the password is currently hidden.
    if ("显示密码".equals(text)) {
      edtModifyNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      tvShowPwd.setText("隐藏密码");
    } else {
      edtModifyNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
      tvShowPwd.setText("显示密码");
    }

    Editable etext = edtModifyNewPwd.getText();
    // The selection is restored only when there is text and both indices are valid.
    if (etext != null && etext.length() > 0 && selectionStart >= 0 && selectionEnd >= 0) {
      edtModifyNewPwd.setSelection(selectionStart, selectionEnd);
    }

    if (!edtModifyNewPwd.hasFocus()) {
      edtModifyNewPwd.requestFocus();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Unregisters whenever the page stops. The next captcha tap registers the receiver again.
    unregisterSmsReceiver();
  }

  @Override
  protected void onDestroy() {
    if (countDown != null) {
      countDown.cancel();
    }

    super.onDestroy();
  }

  private void requestSmsCaptcha(String phone) {
    RequestParams params = RequestParams.create()
        .put("telephone", phone)
        .put("use_way", 3)
        .put("img_captcha_id", "")
        .put("img_captcha", "");
    // The 3 is the request type that routes the reply to onSmsSendResult.
    HttpClient.get(getApplicationContext(), 3, params.build(), this);
  }

  @Override
  public void onRequestResult(
      boolean success, int code, int requestType, String errorMsg, Object result) {
    switch (requestType) {
      case 3:
        onSmsSendResult(success, code, errorMsg, result);
        break;

      case 88:
        onResetPwdResult(success, code, errorMsg, result);
        break;
    }
  }

  private void onResetPwdResult(boolean success, int code, String errorMsg, Object result) {
    // Success needs both a successful request and code 0. The login state is then cleared and
    // MainActivity is reopened with a destination extra pointing to login.
    if (success && code == 0) {
      ToastUtils.showToast(this, "密码修改成功", ToastUtils.ToastType.SUCCESS);
      DeviceUtils.clearLoginState(this);
      Intent intent = new Intent(this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("_destination", "qtt://login");
      startActivity(intent);
    } else {
      // The captcha field is cleared only when the request failed and the code is non-zero. A
      // success with a non-zero code leaves the field as it is.
      if (!success && code != 0) {
        if (edtModifySmsCaptcha != null) {
          edtModifySmsCaptcha.setText("");
        }
      }
    }
  }

  private void onSmsSendResult(boolean success, int code, String errorMsg, Object result) {
    if (success && code == 0) {
      ToastUtils.showToast(this, "验证码已发送", ToastUtils.ToastType.SUCCESS);
      startCountDown();
    } else {
      // No SMS will arrive, so listening stops.
      unregisterSmsReceiver();
      // For code -171, and only while the page is active, a graph verification dialog opens. Its
      // callback starts the countdown.
      if (code == -171 && isActive) {
        graphVerification =
            new V2GraphVerification(this, this.phone, 3, this::startCountDown);
        DialogUtils.show(this, graphVerification);
      }
    }
  }

  final void startCountDown() {
    if (countDown == null) {
      countDown = new CountDownHelper(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", this);
    }

    // Starts a fresh countdown of 1000 * 60 = 60000. resumeCountDown instead passes the time left
    // and false.
    countDown.start(1000 * 60, true);
  }

  private void registerSmsReceiver() {
    if (smsReceiver == null) {
      // The receiver hands each code to fillCaptcha. The null guard keeps it from being registered
      // more than once.
      smsReceiver = new SmsReceiver(this::fillCaptcha);
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.provider.Telephony.SMS_RECEIVED");
      registerReceiver(smsReceiver, filter);
    }
  }

  /**
   * An empty code is ignored and the receiver stays registered. Otherwise it is unregistered once
   * the field is filled, so later messages do not overwrite it.
   */
  final void fillCaptcha(String smsCode) {
    if (!TextUtils.isEmpty(smsCode)) {
      edtModifySmsCaptcha.setText(smsCode);

      ToastUtils.showToast(this, "已为您自动填写验证码", ToastUtils.ToastType.SUCCESS);

      unregisterSmsReceiver();
    }
  }

  /**
   * Safe to call again, for example when onStop runs after fillCaptcha has already unregistered.
   */
  private void unregisterSmsReceiver() {
    if (smsReceiver != null) {
      unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
  }

  @Override
  public void onSmsListenStop() {
    unregisterSmsReceiver();
  }
}
