/*
 * Runs the Alipay authorization flow to bind or rebind an Alipay account and reports the outcome
 * through the activity result. initData posts request type 90 to fetch authorization parameters.
 * onZfbParamsResponse stores them and starts authRunnable on a new thread; that thread calls the
 * SDK's AuthTask and posts the result map to handler. The handler checks the status, then posts
 * request 93 when isChangeBind is set or 91 otherwise. onResponse routes each reply by request
 * type. Failures before the bind request just finish, and bind replies end in finishWithResult.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.AuthTask;
import com.norvarel.qukan.alipay.AuthResult;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.log.Logger;
import com.norvarel.qukan.view.dialog.LoadingDialog;

import java.util.Map;

import org.json.JSONObject;

public class BindAlipayActivity extends BaseActivity implements HttpClient.RequestCallback {
    private static final String TAG = BindAlipayActivity.class.getSimpleName();

    /**
     * Message what value that handler uses to recognise the result posted by authRunnable.
     */
    private static final int REQUEST_AUTH_TASK = 118;

    /**
     * Request code used by start2. The caller gets back RESULT_BIND_SUCCESS or RESULT_BIND_FAIL
     * only from finishWithResult; the early finish paths set no result.
     */
    public static final int REQUEST_BIND_ZFB = 121;
    public static final int RESULT_BIND_FAIL = 119;
    public static final int RESULT_BIND_SUCCESS = 120;

    /**
     * Written on the main thread before authRunnable starts, then read by authRunnable on its own
     * thread.
     */
    String zfbParams;
    private LoadingDialog loadingDialog;
    private boolean isChangeBind;

    /**
     * The change-bind flag travels in this extra and is echoed back in the result intent.
     */
    public static void start2(Activity context, boolean isChangeBind) {
        Intent intent = new Intent(context, BindAlipayActivity.class);
        intent.putExtra("key_is_change_bind_zfb", isChangeBind);
        context.startActivityForResult(intent, REQUEST_BIND_ZFB);
    }

    @Override
    public int getPageId() {
        return 4037;
    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void setContentLayout() {
        // Uses an empty view as content, so only the loading dialog is ever visible.
        setContentView(new View(this));
    }

    @Override
    public void initData() {
        isChangeBind = getIntent().getBooleanExtra("key_is_change_bind_zfb", false);

        requestZfbParams();
    }

    private void requestZfbParams() {
        HttpClient.post(this, 90, RequestParams.create()
                .put("token", DeviceUtils.getToken(this))
                .build(), this, true);
    }

    private void onZfbParamsResponse(boolean success, int responseCode, Object data) {
        // Proceeds only on a successful call with response code 0 and a non-empty "params" string.
        // JSON errors, such as a missing "params" key, are caught and the activity finishes.
        if (success && responseCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject((String) data);
                String paramsString = jsonObject.getString("params");
                if (!TextUtils.isEmpty(paramsString)) {
                    zfbParams = paramsString;

                    loadingDialog = LoadingDialog.show(this, "请求登录", "跳转中...", false, true);
                    // The dialog stays up while AuthTask runs on the new thread, and handler
                    // dismisses it when the result arrives.
                    new Thread(authRunnable).start();
                } else {
                    finish();
                }
            } catch (Exception e) {
                Logger.log(TAG, "onZfbParamsResponsew exception:" + e.toString());

                finish();
            }
        } else {
            Logger.log(TAG, "params fail");

            finish();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    Runnable authRunnable = new Runnable() {
        @Override
        public void run() {
            AuthTask authTask = new AuthTask(BindAlipayActivity.this);
            //调用授权接口，获取结果
            Map<String, String> result = authTask.authV2(zfbParams, true);

            // Sends the result to handler, which was created on the main thread, so dismissing the
            // dialog and starting the bind request run there.
            Message msg = new Message();
            msg.what = REQUEST_AUTH_TASK;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_AUTH_TASK:
                    dismissLoading();

                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);

                    // resultStatus 为9000且result_code为200则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        if (isChangeBind) {
                            requestChangeZfbBind(authResult.getAuthCode());
                        } else {
                            requestZfbBind(authResult.getAuthCode());
                        }
                    } else {
                        // Any other status finishes without setting a result.
                        finish();
                    }

                    break;
            }
        }
    };

    private void requestZfbBind(String code) {
        HttpClient.post(this, 91, RequestParams.create()
                .put("token", DeviceUtils.getToken(this))
                .put("code", code)
                .build(), this, true);
    }

    private void onBindResponse(boolean success, int responseCode) {
        // Reports failure unless the call succeeded with code 0, so a successful call that returns
        // code 5 still gives RESULT_BIND_FAIL.
        finishWithResult(!(success && responseCode == 0));
    }

    private void requestChangeZfbBind(String code) {
        HttpClient.post(this, 93, RequestParams.create()
                .put("token", DeviceUtils.getToken(this))
                .put("code", code)
                .build(), this, true);
    }

    private void onChangeBindResponse(boolean success, int responseCode) {
        finishWithResult(!(success && responseCode == 0));
    }

    /**
     * The result intent always carries the change-bind flag, so the caller can tell a bind from a
     * rebind.
     */
    public void finishWithResult(boolean fail) {
        Intent intent = new Intent();
        intent.putExtra("key_is_change_bind_zfb", isChangeBind);
        if (fail) {
            setResult(RESULT_BIND_FAIL, intent);
        } else {
            setResult(RESULT_BIND_SUCCESS, intent);
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog and drops pending handler messages, so an auth result that arrives
        // late is not handled after destroy.
        dismissLoading();

        if (handler != null)  {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResponse(boolean success, int responseCode, int requestType, String errorMsg, Object data) {
        // Dispatches each reply by the request type it was posted with.
        if (requestType == 91) {
            onBindResponse(success, responseCode);
        } else if (requestType == 90) {
            onZfbParamsResponse(success, responseCode, data);
        } else if (requestType == 93) {
            onChangeBindResponse(success, responseCode);
        }
    }
}
