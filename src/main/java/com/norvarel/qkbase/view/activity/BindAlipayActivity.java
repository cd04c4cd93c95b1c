/*
 * Runs an Alipay authorization that binds, or with isChangeBind rebinds, the user's account, then
 * returns a bind result to the caller. On start it posts request 90 with the device token. The
 * returned params string feeds AuthTask.authV2 on a worker thread, and resultHandler carries the
 * result map back to the main thread. A successful authorization posts the auth code as request 91
 * or 93, and that reply sets RESULT_BIND_SUCCESS or RESULT_BIND_FAILED. Failures before that point
 * just finish without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.norvarel.qkbase.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.AuthTask;
import com.norvarel.qkbase.view.dialog.ProgressWrapperDialog;
import com.norvarel.qukan.auth.AuthResult;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class BindAlipayActivity extends BaseActivity implements RequestManager.ResponseListener {

  /**
   * Result codes handed back to the caller; they only reach onActivityResult for launches made
   * with REQUEST_BIND_ALIPAY.
   */
  public static final int RESULT_BIND_FAILED = 119;
  public static final int RESULT_BIND_SUCCESS = 120;
  public static final int REQUEST_BIND_ALIPAY = 121;
  private static final int MSG_AUTH_RESULT = 118;

  private static final String TAG = BindAlipayActivity.class.getSimpleName();

  private boolean isChangeBind;
  /**
   * Written on the main thread before the worker thread starts, then read by authRunnable.
   */
  String authParams;
  private ProgressWrapperDialog loadingDialog;

  public static void launch(Activity activity, boolean isChangeBind) {
    Intent intent = new Intent(activity, BindAlipayActivity.class);
    // finishWithResult puts the same key back into the result, so the caller can tell which flow
    // ended.
    intent.putExtra("key_is_change_bind_zfb", isChangeBind);
    activity.startActivityForResult(intent, REQUEST_BIND_ALIPAY);
  }

  @Override
  public int getPageId() {
    return 4037;
  }

  @Override
  public int getLayoutId() {
    return 0;
  }

  @Override
  protected void initSlide() {
    // do nothing
  }

  @Override
  protected void initContentView() {
    // getLayoutId returns 0, so an empty View is set and the screen shows only the loading dialog
    // while the flow runs.
    setContentView(new View(this));
  }

  @Override
  public void doAfterInit() {
    isChangeBind = getIntent().getBooleanExtra("key_is_change_bind_zfb", false);
    requestAuthParams();
  }

  private void requestAuthParams() {
    RequestManager.postDataWithDialog(BindAlipayActivity.this, 90,
            ParamsBuilder.create()
                    .add("token", DeviceUtils.getToken(BindAlipayActivity.this))
                    .getPairs(),
            BindAlipayActivity.this, true);
  }

  private void handleAuthParamsResponse(boolean success, int requestCode, Object data) {
    // requestCode is the server's code here: only 0 goes on. Any other code, an empty params value
    // or a JSON error finishes with no result set.
    if (success && requestCode == 0) {
      try {
        JSONObject jsonObject = new JSONObject((String) data);
        String params = jsonObject.getString("params");
        if (!TextUtils.isEmpty(params)) {
          authParams = params;
          loadingDialog = ProgressWrapperDialog.showProgress(BindAlipayActivity.this, "请求登录", "跳转中...", false, true);
          // authV2 blocks until the Alipay flow returns, so it runs off the main thread. The
          // dialog stays until resultHandler dismisses it.
          new Thread(authRunnable).start();
        } else {
          finish();
        }
      } catch (Exception e) {
        DebugUtils.Logger.debug(TAG, "onZfbParamsResponsew exception:" + e.toString());
        finish();
      }
    } else {
      DebugUtils.Logger.debug(TAG, "params fail");
      finish();
    }
  }

  private void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.cancel();
      loadingDialog = null;
    }
  }

  /**
   * Touches no views; it only passes the raw result map to the main thread as MSG_AUTH_RESULT.
   */
  Runnable authRunnable = new Runnable() {

    @Override
    public void run() {
      // 构造AuthTask对象
      AuthTask authTask = new AuthTask(BindAlipayActivity.this);
      // 调用授权接口，获取授权结果
      Map<String, String> result = authTask.authV2(authParams, true);

      Message msg = new Message();
      msg.what = MSG_AUTH_RESULT;
      msg.obj = result;
      resultHandler.sendMessage(msg);
    }
  };

  /**
   * Created with no Looper argument while the activity is built, so it runs on the main thread and
   * may cancel the dialog and start requests.
   */
  private Handler resultHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_AUTH_RESULT: {
          dismissLoading();
          AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
          String resultStatus = authResult.getResultStatus();
          // resultStatus 为“9000”且 result_code 为“200”代表授权成功
          if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
            // The stored isChangeBind picks the request id for the code; both replies end in
            // finishWithResult.
            if (isChangeBind) {
              submitChangeBindCode(authResult.getResult());
            } else {
              submitAuthCode(authResult.getResult());
            }
          } else {
            // 其他状态值则为授权失败
            finish();
          }
          break;
        }
      }
    }
  };

  private void submitAuthCode(String authCode) {
    RequestManager.postDataWithDialog(BindAlipayActivity.this, 91,
            ParamsBuilder.create()
                    .add("token", DeviceUtils.getToken(BindAlipayActivity.this))
                    .add("code", authCode)
                    .getPairs(),
            BindAlipayActivity.this, true);
  }

  private void handleBindResponse(boolean success, int requestCode) {
    // failed is true unless the post succeeded and the server code is 0. For example, success=true
    // with requestCode=5 gives RESULT_BIND_FAILED.
    finishWithResult(!success || requestCode != 0);
  }

  private void submitChangeBindCode(String authCode) {
    RequestManager.postDataWithDialog(BindAlipayActivity.this, 93,
            ParamsBuilder.create()
                    .add("token", DeviceUtils.getToken(BindAlipayActivity.this))
                    .add("code", authCode)
                    .getPairs(),
            BindAlipayActivity.this, true);
  }

  private void handleChangeBindResponse(boolean success, int requestCode) {
    finishWithResult(!success || requestCode != 0);
  }

  public void finishWithResult(boolean failed) {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("key_is_change_bind_zfb", isChangeBind);
    if (failed) {
      setResult(RESULT_BIND_FAILED, resultIntent);
    } else {
      setResult(RESULT_BIND_SUCCESS, resultIntent);
    }
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissLoading();
    if (resultHandler != null) {
      // Drops a still-queued MSG_AUTH_RESULT so no request or finish runs after the activity is
      // destroyed.
      resultHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void onResponse(boolean success, int requestCode, int requestId, String message, Object data) {
    // Routes each reply by the request id it was sent with; any other id is ignored.
    if (requestId == 91) {
      handleBindResponse(success, requestCode);
    } else if (requestId == 90) {
      handleAuthParamsResponse(success, requestCode, data);
    } else if (requestId == 93) {
      handleChangeBindResponse(success, requestCode);
    }
  }

}
