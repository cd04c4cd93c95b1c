/*
 * Lets the user enter a phone number and SMS captcha to bind a phone or change the bound one.
 * Get-captcha sends request 3. Code 0 starts a 60-second countdown; -171 opens a
 * V2GraphVerification dialog whose onVerified starts it; -508 reports the number as taken. Confirm
 * hands accounts for which LoginChecker.isTkAccount holds to PhoneBindFlow. Others post request
 * 148, and success writes the new phone into the stored UserModel and returns RESULT_OK. reqWay,
 * fromPage and webTokenCallback come from the intent and are saved and restored across recreation.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.R2;
import com.norvarel.qkbase.view.dialog.V2GraphVerification;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.LoginChecker;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PhoneBindFlow;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.span.SpanBuilder;
import com.norvarel.qukan.widgets.ClearEditText;

public class ChangeBindPhonenumActivity extends BaseActivity implements V2GraphVerification.VerificationCallback, RequestManager.ResponseListener {

  /**
   * Of these, only REQ_WAY_CHANGE_PHONE is compared here, to choose the title text.
   */
  public static final int REQ_WAY_CHANGE_PHONE = 10011;
  public static final int REQ_WAY_VERIFY = 10012;
  public static final int REQ_WAY_REBIND = 10013;
  public static final int REQ_WAY_OTHER = 10015;

  @io.reactivex.annotations.NonNull
  @BindView(R2.id.back_change)
  ImageView backChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.text_view_change)
  TextView textViewChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.contact_kefu_change)
  TextView contactKefuChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.btn_confirm_change)
  Button btnConfirmChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.edt_login_tel_change)
  ClearEditText edtLoginTelChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.ll_login_pwd_change)
  LinearLayout llLoginPwdChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.ll_inout_captcha_change)
  ClearEditText llInoutCaptchaChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.tv_get_captcha_change)
  TextView tvGetCaptchaChange;
  @io.reactivex.annotations.NonNull
  @BindView(R2.id.rl_real_container)
  LinearLayout rlRealContainer;

  private CountDownTimer countDownTimer;

  private int reqWay;
  private String newPhone;
  private String captchaCode;
  private String userToken;
  private String fromPage;
  private String webTokenCallback;

  /**
   * Reset before each captcha request and set by onVerified. If the verification dialog is
   * dismissed while it is false, the activity finishes.
   */
  private boolean captchaVerified = false;

  private PhoneBindFlow changeBindTask;

  @Override
  public int getLayoutId() {
    return R.layout.view_change_phonenumber;
  }

  @Override
  public void initWidgets() {
    super.initWidgets();
    // The intent must carry extras. A missing key_req_way reads as 0, which shows the plain bind
    // title.
    Bundle bundle = getIntent().getExtras();
    reqWay = bundle.getInt("key_req_way");
    fromPage = bundle.getString("key_from_page");
    webTokenCallback = bundle.getString("KEY_WEB_NEED_TOKEN_CALLBACK");
    // Accounts for which isTkAccount is true always get the bind wording, whatever reqWay is.
    if (LoginChecker.isTkAccount((Context) this)) {
      btnConfirmChange.setText("确认");
      textViewChange.setText("绑定手机号");
    } else {
      btnConfirmChange.setText("修改");
      if (reqWay == REQ_WAY_CHANGE_PHONE) {
        textViewChange.setText("更换绑定手机");
      } else {
        textViewChange.setText("绑定手机号");
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("key_req_way", reqWay);
    outState.putString("key_from_page", fromPage);
    outState.putString("KEY_WEB_NEED_TOKEN_CALLBACK", webTokenCallback);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    reqWay = savedInstanceState.getInt("key_req_way");
    fromPage = savedInstanceState.getString("key_from_page");
    webTokenCallback = savedInstanceState.getString("KEY_WEB_NEED_TOKEN_CALLBACK");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  @Override
  public int getPageId() {
    return 0;
  }

  @OnClick(R2.id.back_change)
  @Optional
  public void back() {
    setResult(RESULT_CANCELED);
    finish();
  }

  @OnClick(R2.id.tv_get_captcha_change)
  @Optional
  public void getCaptchaCode() {
    String telphone = edtLoginTelChange.getText().toString();
    // The text is read first, but a fast repeat click returns before any toast or request.
    if (FastClickGuard.isFastClick()) {
      return;
    }
    // checkNetworkAndPhone shows any toasts; the checks below repeat them silently and only gate
    // the request.
    checkNetworkAndPhone(telphone);
    if (DeviceUtils.isNetworkAvailable(this) && validatePhone(telphone, false)) {
      requestCaptcha(telphone);
    }
  }

  @OnClick(R2.id.contact_kefu_change)
  @Optional
  public void contactKefu() {
    if (!FastClickGuard.isFastClick()) {
      Bundle bundle = new Bundle();
      bundle.putString("field_url", UrlConfig.getUrlFor(getApplicationContext(), UrlConfig.UrlType.ABOUT));
      Router.build("/web").with(bundle).go(this);
    }
  }

  @OnClick(R2.id.btn_confirm_change)
  @Optional
  public void changePhonenum() {
    newPhone = edtLoginTelChange.getText().toString();
    captchaCode = llInoutCaptchaChange.getText().toString();
    userToken = DeviceUtils.getToken(this);
    checkNetworkAndPhone(newPhone);
    // Offline or invalid numbers stop here, after checkNetworkAndPhone has already warned the
    // user.
    if (!DeviceUtils.isNetworkAvailable(this) || !validatePhone(newPhone, false)) {
      return;
    }
    // An empty captcha or missing token returns without any message.
    if (TextUtils.isEmpty(captchaCode)) {
      return;
    }
    if (TextUtils.isEmpty(userToken)) {
      return;
    }
    if (LoginChecker.isTkAccount((Context) this)) {
      if (changeBindTask == null) {
        // Built on the first confirm and reused on later taps, keeping fromPage and
        // webTokenCallback from that moment.
        changeBindTask = new PhoneBindFlow(fromPage, webTokenCallback);
      }
      changeBindTask.submitBind(this, newPhone, captchaCode);
    } else {
      submitPhoneChange(newPhone, captchaCode, userToken);
    }
  }

  @Override
  public void onResponse(boolean success, int requestCode, int requestId, String message, Object data) {
    if (requestId == 3) {
      // For request 3, requestCode is the server code; codes other than the three handled below
      // are ignored.
      if (requestCode == 0) {
        ToastUtils.showToast(this, "验证码已发送", ToastUtils.ToastType.SUCCESS);
        startCountDown();
      } else if (requestCode == -171) {
        if (!isFinishing()) {
          // Passes the same 6 that requestCaptcha sends as use_way, along with the number
          // currently in the field.
          V2GraphVerification verification = new V2GraphVerification(this, edtLoginTelChange.getText().toString(), 6, this);
          verification.setOnDismissListener(dialog -> onVerificationDialogDismiss(dialog));
          DialogManager.addDialog(this, verification);
        }
      } else if (requestCode == -508) {
        ToastUtils.showToast(this, "该手机已经被其他账号绑定", ToastUtils.ToastType.ERROR);
      }
    } else if (requestId == 148) {
      // A failed change leaves the screen open with no message; only success updates the stored
      // user.
      if (success && requestCode == 0) {
        UserModel userModel = AccountManager.getInstance().getUser(this);
        userModel.setTelephone(newPhone);
        userModel.setIsBindTel(1);
        AccountManager.getInstance().saveUser(this, userModel);
        setResult(RESULT_OK);
        finish();
      }
    }
  }

  void onVerificationDialogDismiss(DialogInterface dialogInterface) {
    if (!captchaVerified) {
      finish();
    }
  }

  private void startCountDown() {
    if (countDownTimer == null) {
      countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Whole seconds left, truncated: with 45,300 ms remaining, 45300/1000 gives 45.
          tvGetCaptchaChange.setText(SpanBuilder.create().append((CharSequence) String.format("%ss可发送", millisUntilFinished / 1000)).textColor(getResources().getColor(R.color.gray_999999)).build());
        }

        @Override
        public void onFinish() {
          // Restores the normal label and the green colour once the 60 seconds have run out.
          tvGetCaptchaChange.setText(getResources().getString(R.string.get_captcha));
          tvGetCaptchaChange.setTextColor(getResources().getColor(R.color.green_main_35AF5D));
        }
      };
    }
    countDownTimer.start();
  }

  @Override
  public void onVerified() {
    captchaVerified = true;
    startCountDown();
  }

  /**
   * Returns false for an empty or invalid number, and warns the user only when toast is true.
   */
  private boolean validatePhone(String phone, boolean toast) {
    if (TextUtils.isEmpty(phone)) {
      if (toast) ToastUtils.showToast(this, "手机号不能为空", ToastUtils.ToastType.WARNING);
      return false;
    } else if (!PhoneUtils.isValidPhone(phone)) {
      if (toast) ToastUtils.showToast(this, "您输入的手机号不正确", ToastUtils.ToastType.WARNING);
      return false;
    }
    return true;
  }

  private void submitPhoneChange(String newPhone, String captchaCode, String userToken) {
    RequestManager.postDataSimple(ChangeBindPhonenumActivity.this, 148,
            ParamsBuilder.create()
                    .add("telephone", newPhone)
                    .add("captcha", captchaCode)
                    .add("token", userToken)
                    .getPairs(),
            ChangeBindPhonenumActivity.this);
  }

  private void requestCaptcha(String telephone) {
    // Cleared so that dismissing a verification dialog from an earlier round cannot count as
    // verified.
    captchaVerified = false;
    RequestManager.fetchData(this, 3,
            ParamsBuilder.create()
                    .add("telephone", telephone)
                    .add("use_way", 6)
                    .add("img_captcha_id", "")
                    .add("img_captcha", "")
                    .getPairs(),
            this);
  }

  private void checkNetworkAndPhone(String telephone) {
    // Warns only; the callers make their own network check before sending anything.
    if (!DeviceUtils.isNetworkAvailable(this)) {
      ToastUtils.showToast(this, "网络尚未连接", ToastUtils.ToastType.ERROR);
    }
    if (!validatePhone(telephone, true))
      return;
  }
}
