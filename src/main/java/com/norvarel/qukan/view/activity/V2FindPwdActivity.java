/*
 * Resets a login password by phone number and then signs in with the new password. Getting a code
 * sends request type 3 and registers an SMS receiver that can fill the code field. On success it
 * starts a 60-second countdown stored under a shared key, which restoreCountdown can resume.
 * Confirming validates the fields and sends request type 7, and onRequestResult routes both
 * replies by type. A successful reset logs in with the phone and password saved by resetPassword,
 * and the login result decides which page opens next.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.helper.DialogUtils;
import com.norvarel.qukan.helper.InviteManager;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.common.params.ParamsProvider;
import com.norvarel.qukan.receiver.SmsReceiver;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.http.Consumer;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.dialog.ConfirmResultDialog;
import com.norvarel.qukan.view.dialog.LoadingDialog;
import com.norvarel.qukan.view.dialog.V2GraphVerification;
import com.norvarel.qukan.widgets.ClearEditText;
import com.norvarel.qukan.widgets.login.CountDownHelper;
import com.norvarel.qukan.widgets.login.CountDownStateChecker;
import com.norvarel.qukan.widgets.login.LoginSessionUtils;
import com.norvarel.qukan.widgets.login.PasswordValidator;

import java.util.List;

/**
 * 根据手机号找回登录密码
 */
public class V2FindPwdActivity extends BaseActivity implements InviteManager.InviteListener,
    HttpClient.RequestCallback, CountDownHelper.CountDownListener {
  private static final String TAG = V2FindPwdActivity.class.getSimpleName();

  /**
   * Extra key for the phone number that createIntent stores and initViews reads back.
   */
  private static final String telExtraKey = "_tel_key";

  @BindView(R.id.edt_find_phone)
  ClearEditText edtFindPhone;
  @BindView(R.id.edt_find_captcha)
  ClearEditText edtFindCaptcha;
  @BindView(R.id.tv_get_captcha)
  TextView tvGetCaptcha;
  @BindView(R.id.edt_find_new_pwd)
  ClearEditText edtFindNewPwd;
  @BindView(R.id.tv_show_pwd)
  TextView tvShowPwd;

  /**
   * Set by requestCaptcha and resetPassword so that the result handlers and the image verification
   * dialog use the number that was actually sent.
   */
  private String phone;
  /**
   * Saved at reset time because the login after a successful reset needs the new password.
   */
  private String password;
  /**
   * hasNoLoginJudge treats null or empty as having no login-judge marker.
   */
  private String loginSource;
  private CountDownHelper countDownHelper;
  private V2GraphVerification graphVerification;
  private SmsReceiver smsReceiver;
  
  public static Intent createIntent(Context context, String phone) {
    Intent intent = new Intent(context, V2FindPwdActivity.class);
    intent.putExtra(telExtraKey, phone);
    return intent;
  }

  @Override
  public int getPageId() {
    return 4004;
  }

  @Override
  public void initData() {
    super.initData();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_v2_find_pwd;
  }

  @Override
  public void initViews() {
    super.initViews();
    // An empty or missing extra leaves the phone field as the layout defines it.
    phone = getIntent().getStringExtra(telExtraKey);
    if (!TextUtils.isEmpty(phone)) {
      edtFindPhone.setText(phone);
    }
  }

  @Override
  public void onResumeState() {
    super.onResumeState();
  }

  @Override
  public void restoreCountdown() {
    // The one-element array is an out parameter that checkRemaining fills with the remaining
    // milliseconds when it returns true.
    long[] lastMillis = new long[1];
    boolean handled = CountDownStateChecker.checkRemaining(this, "key_find_pwd_countdown_tel", lastMillis);
    if (handled){
      if (countDownHelper == null) {
        // Uses the same key as startCountdown, so a countdown started earlier resumes from the
        // time left. The false flag differs from the fresh start's true.
        countDownHelper = new CountDownHelper(this, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
      }
      countDownHelper.start(lastMillis[0], false);
    }
    // Posted so the keyboard opens after the field is laid out. The null check covers the view
    // being unbound before the runnable runs.
    edtFindPhone.post(new Runnable() {
      @Override
      public void run() {
        if (edtFindPhone != null) {
          ScreenUtils.showKeyboard(edtFindPhone);
        }
      }
    });
  }

  /**
   * An empty number is checked before format, so each case gets its own toast. Only a valid number
   * returns true.
   */
  private boolean checkPhone(String phone) {
    if (TextUtils.isEmpty(phone)) {
      ToastUtils.showToast(this, "手机号不能为空", ToastUtils.ToastType.WARNING);
    } else if (!PhoneUtils.isValidPhone(phone)) {
      ToastUtils.showToast(this, "您输入的手机号不正确", ToastUtils.ToastType.WARNING);
    } else {
      return true;
    }
    return false;
  }

  /**
   * 获取验证码
   */
  @OnClick(R.id.tv_get_captcha)
  public void getCaptcha(final View view) {

    StatsReporter.report(4004, 201);

    // Reads the field again rather than the stored phone, so edits made after launch are used.
    String phone = edtFindPhone.getText().toString();
    if (checkPhone(phone)) {
      // The receiver is registered before the request, so it is already listening when the code
      // SMS arrives.
      registerSmsReceiver();
      requestCaptcha(phone);
    }
  }

  private void startCountdown() {
    if (countDownHelper == null) {
      countDownHelper = new CountDownHelper(this, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
    }
    // 60000 ms is a 60-second countdown. The helper is created lazily and reused across repeated
    // requests.
    countDownHelper.start(60000L, true);
  }

  /**
   * 明文显示/隐藏密码
   */
  @OnClick(R.id.tv_show_pwd)
  public void togglePwdVisibility(View v) {
    StatsReporter.reportWithCategory(4005, 202, "account_log");
    // The selection is saved before the transformation method changes, because changing it can
    // move the cursor.
    int startPos = edtFindNewPwd.getSelectionStart();
    int endPos = edtFindNewPwd.getSelectionEnd();
    String showTxt = tvShowPwd.getText().toString();
    // The current label text decides the direction, so the label and the transformation stay
    // paired on each toggle.
    if ("显示密码".equals(showTxt)) {
      edtFindNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      tvShowPwd.setText("隐藏密码");
    } else {
      edtFindNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
      tvShowPwd.setText("显示密码");
    }
    Editable text = edtFindNewPwd.getText();
    // The selection is restored only when there is text and both saved positions are valid.
    if (text != null && text.length() > 0 && startPos >= 0 && endPos >= 0) {
      edtFindNewPwd.setSelection(startPos, endPos);
    }
    if (!edtFindNewPwd.hasFocus()) {
      edtFindNewPwd.requestFocus();
    }
  }

  /**
   * 确认重置密码
   */
  @OnClick(R.id.v2_find_pwd_btn_confirm)
  public void confirm(View clickedView) {
    
    StatsReporter.report(4004, 207);
    
    // The checks run in order: phone, then non-empty code, then PasswordValidator. The first
    // failure shows its message and stops, so no request is sent.
    String phone = edtFindPhone.getText().toString();
    if (checkPhone(phone)) {
      String captcha = edtFindCaptcha.getText().toString();
      if (TextUtils.isEmpty(captcha)) {
        ToastUtils.showToast(this, "验证码不能为空", ToastUtils.ToastType.WARNING);
      } else {
        String newPassword = edtFindNewPwd.getText().toString();
        if (PasswordValidator.validate(this, newPassword, true)) {
          resetPassword(phone, captcha, newPassword);
        }
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The receiver is dropped whenever the page stops. The next code request registers a new one.
    unregisterSmsReceiver();
  }

  @Override
  protected void onDestroy() {
    if (countDownHelper != null){
      // Cancelled here so the countdown does not keep updating the code button after the page is
      // gone.
      countDownHelper.cancel();
    }
    super.onDestroy();
  }

  private void requestCaptcha(String phone) {
    this.phone = phone;
    // The image-code fields are sent empty here. The image verification dialog handles the case
    // where the server asks for them.
    RequestParams params = RequestParams.create().put("telephone", phone)
                                        .put("use_way", 2)
                                        .put("img_captcha_id", "")
                                        .put("img_captcha", "");
    // Type 3 is the value onRequestResult uses to route the reply to handleCaptchaResult.
    HttpClient.request(getApplicationContext(), 3,
                 params.build(), this);
  }

  private void resetPassword(String phone, String captcha, String newPassword) {
    this.phone = phone;
    this.password = newPassword;
    // The same new password fills both password fields, because confirm has only one password
    // field.
    RequestParams params = RequestParams.create().put("captcha", captcha)
                                        .put("password", newPassword)
                                        .put("password2", newPassword)
                                        .put("telephone", phone)
                                        .put("new_flag", 1);
    HttpClient.submit(this, 7, params.build(), this);
  }

  private void registerSmsReceiver() {
    // The null check prevents a second registration while one receiver is active.
    if (smsReceiver == null) {
      smsReceiver = new SmsReceiver(this::fillCaptcha);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
      registerReceiver(smsReceiver, intentFilter);
    }
  }

  final void fillCaptcha(String captcha) {
    // Empty results are ignored, so the receiver stays registered until a real code arrives.
    if (!TextUtils.isEmpty(captcha)) {
      edtFindCaptcha.setText(captcha);
      ToastUtils.showToast(this, "已为您自动填写验证码", ToastUtils.ToastType.SUCCESS);
      // Unregisters after the first fill, so a later SMS cannot overwrite the field.
      unregisterSmsReceiver();
    }
  }

  @Override
  public void onRequestResult(boolean isInterceptor, int requestType, int code, String message,
                              Object obj) {
    // Routes by request type, 7 for the reset and 3 for the code. Other types are ignored.
    switch (requestType) {
      case 7: {
        handleResetResult(isInterceptor, code, message, obj);
      }
      break;
      case 3: {
        handleCaptchaResult(isInterceptor, code, message, obj);
      }
      break;
      default:
    }
  }

  private void handleResetResult(boolean isInterceptor, int code, String message, Object obj) {
    // Success requires both isInterceptor and code 0. Any other result clears the code field for a
    // fresh entry.
    if (isInterceptor && code == 0) {
      ToastUtils.showToast(this, "密码修改成功", ToastUtils.ToastType.SUCCESS);
      // Uses the phone and password stored by resetPassword, not the current field contents.
      login(this.phone, password);
    } else {
      if (edtFindCaptcha != null) {
        edtFindCaptcha.setText("");
      }
    }
  }

  /**
   * 用新密码登录
   */
  private void login(String phone, String pwd) {
    final LoadingDialog loadingDialog = new LoadingDialog(this);
    List<RequestParams.RequestParam> params = RequestParams.create()
                                                           .put("telephone", phone)
                                                           .put("password", pwd)
                                                           .put("tk", DeviceUtils.getTk(this))
                                                           .put("from", "").build();
    // The common params are merged in before signing, so they are covered by the encoded value.
    List<RequestParams.RequestParam> stringList = ParamsProvider.getCommonParams();
    params.addAll(stringList);
    // All parameters are encoded into one signed string. The list is then cleared and holds only
    // the qdata entry that is sent.
    String paramSign = HttpClient.encodeParams(params, true);
    params.clear();
    params.add(new RequestParams.RequestParam("qdata", paramSign));

    // Results are handled on the main thread. The dialog opens on subscribe and closes after
    // success or error. Errors are handled only when shouldHandle accepts them and they are
    // AccountException.
    AccountManager.getInstance()
                  .login(getApplicationContext(), params)
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .doOnSubscribe(disposable -> showLoadingDialog(loadingDialog, disposable))
                  .doAfterTerminate(loadingDialog::dismiss)
                  .subscribe(this::onLoginSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                      if (shouldHandle(throwable) && throwable instanceof AccountException) {
                        handleLoginError(throwable, phone);
                      }
                    }
                  });
  }

  /**
   * Matches the doOnSubscribe consumer signature so it can be used as a lambda target.
   */
  private static void showLoadingDialog(LoadingDialog loadingDialog, io.reactivex.disposables.Disposable disposable)
      throws Exception {
    loadingDialog.show();
  }

  private void onLoginSuccess(UserModel user) {
    LoginSessionUtils.saveLoginState(this);
    LoginSessionUtils.syncLoginState(this);

    if (null != getIntent()) {
      // Starts from the launch extras, or an empty bundle when there are none, so that the next
      // page receives both the original extras and the login flags added below.
      Bundle son = getIntent().getExtras();
      if (null == son) {
        son = new Bundle();
      }

      // A gift id counts only when it is non-empty and not "0". In that case it is passed on and
      // the active notice flag is cleared.
      if (!TextUtils.isEmpty(user.getRegisterGiftId()) && !"0".equals(user
                                                                          .getRegisterGiftId())) {
        son.putString("field_open_gift", user.getRegisterGiftId());
        SpUtils.put(this, "key_need_active_notice", false);
      }

      if (user.getIsFirst() == 1) {
        son.putInt("field_target_is_first_login", 1);
      }

      // A first login without a bound invite code goes to the invitation page when InviteManager
      // allows it. Otherwise a _destination URI is opened if one is present, and the main page is
      // opened if not.
      if ((user.getIsFirst() == 1) && !user.isBindInviteCode() && InviteManager.getInstance()
                                                                               .shouldInvite()) {
        Intent intent = InvitationActivity.createIntent(this, false);
        intent.putExtras(son);
        startActivity(intent);
      } else {
        String destination = getIntent().getStringExtra("_destination");
        if (!TextUtils.isEmpty(destination)) {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
            startActivity(intent);
          } catch (Exception e) {
            // An unparseable or unhandled URI is only printed, so login still completes.
            e.printStackTrace();
          }
        } else {
          ScreenUtils.hideKeyboard(findViewById(android.R.id.content));
          jumpToActivity(MainActivity.class, son);
        }
      }
    }
    // The page closes when loginSource contains the login-judge marker, so the user returns to
    // the page that asked for the login.
    if (!hasNoLoginJudge()) {
      finishActivity();
    }
  }

  private void handleLoginError(Throwable throwable, String phone) {
    // With no connection the error message is not parsed, and the toast shows only that the
    // network is down.
    if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
      ToastUtils.showToast(this, "网络尚未连接", ToastUtils.ToastType.ERROR);
    } else {
      hideLoading();
      ScreenUtils.hideKeyboard(findViewById(android.R.id.content));
      String message = throwable.getMessage();
      if (!TextUtils.isEmpty(message)) {
        // A toast appears only when the message parses to an AccountError. Otherwise the error
        // passes silently.
        AccountError accountError = AccountErrorParser.parse(message);
        if (accountError != null) {
          ToastUtils.showToast(this, accountError.getMessage(), ToastUtils.ToastType.ERROR);
        }
      }
    }

  }

  private void handleCaptchaResult(boolean isInterceptor, int code, String message,
                                   Object obj) {
    if (isInterceptor && code == 0) {
      ToastUtils.showToast(this, "验证码已发送", ToastUtils.ToastType.SUCCESS);
      startCountdown();
      focusCaptcha();
    } else {
      // A failed request sends no SMS, so the receiver is released.
      unregisterSmsReceiver();
      // These two codes open a dialog only while the page is active. The image verification path
      // starts the countdown once verification passes.
      if (code == -171 && isActive) {
        graphVerification = new V2GraphVerification(this, phone, 2, new V2GraphVerification
            .GraphVerifyListener() {
          @Override
          public void onVerified() {
            startCountdown();
            focusCaptcha();
          }
        });
        DialogUtils.showDialog(this, graphVerification);
      } else if (code == -151 && isActive) {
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
    ConfirmResultDialog confirmResultDialog = new ConfirmResultDialog(this);
    confirmResultDialog.setTitle("");
    confirmResultDialog.setMessage("账号未注册，请检查后重试\n或可快速去登录");
    confirmResultDialog.setIcon(R.mipmap.icon_login_error);
    confirmResultDialog.setSecondButtonText("重试");
    confirmResultDialog.setFirstButtonText("快速登录");
    // handleLoginCode acts only on process code 0. Any other value just leaves the dialog's result
    // unused.
    confirmResultDialog.setOnButtonClickListener(this::handleLoginCode);
    DialogUtils.showDialog(this, confirmResultDialog);
  }

  private void handleLoginCode(final int processCode) {
    if (processCode == 0) {
      // Switches to the main login page and closes this one with a custom exit animation.
      Intent intent = V2MainLoginActivity.createIntent(this, true);
      startActivity(intent);
      finish();
      overridePendingTransition(0, R.anim.close_exit);
    }
  }

  public boolean hasNoLoginJudge() {
    // Returns true for null or empty loginSource, and for any value without the key_login_judge
    // marker.
    return TextUtils.isEmpty(loginSource) || !loginSource.contains("key_login_judge");
  }

  public void finishActivity() {
    finish();
  }

  public void hideLoading() {
  }

  public void jumpToActivity(Class<? extends Activity> targetClazz, Bundle bundle) {
    openActivity(targetClazz, bundle);
  }

  @Override
  public void onStopReceiving() {
    unregisterSmsReceiver();
  }

  private void unregisterSmsReceiver() {
    // The null check lets onStop, fillCaptcha, failed requests and the countdown callback all call
    // this without unregistering twice.
    if (smsReceiver != null) {
      unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
  }
 

}
