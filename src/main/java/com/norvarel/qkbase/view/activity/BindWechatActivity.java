/*
 * Gets a WeChat login authorization and returns the outcome, optionally loading the WeChat profile
 * into the stored user. doAfterInit sends a SendAuth request to the WeChat app and registers with
 * EventBus, and the code comes back as a WXAuthEvent. Without member loading the code is returned
 * under KEY_WECHAT_CODE. Otherwise request 2 exchanges it for openid, unionid and access token,
 * and request 30 fetches the profile that AccountManager saves. hasJumped and hasPaused survive
 * recreation and detect a return from WeChat with no event; a 3-second DelayedReturnThread then
 * finishes with RESULT_RESUME_TIMEOUT.
 */
package com.norvarel.qkbase.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qkbase.view.dialog.ProgressWrapperDialog;
import com.norvarel.qukan.event.WXAuthEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.json.WXAuthEntity;
import com.norvarel.qukan.model.json.WXMemberInfoModel;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class BindWechatActivity extends BaseActivity implements RequestManager.ResponseListener {

  /**
   * 跳转微信登录界面
   */
  public static final int REQUEST_WECHAT_LOGIN = 1009;

  public static final int REQUEST_WECHAT_EXTRA = 10010;

  /**
   * 结果：未安装微信等
   */
  public static final int RESULT_WX_NOT_INSTALLED = 100;

  /**
   * 结果：从微信返回后3秒内未收到授权结果
   */
  public static final int RESULT_RESUME_TIMEOUT = 101;

  /**
   * key：是否在授权完成后拉取会员信息
   * value：不拉取的话直接把微信授权 code 通过 wechat_code 返回
   */
  public static final String KEY_SHOULD_LOAD_MEMBER = "should_load_member";

  public static final String KEY_EXTRA_HAS_JUMP = "extra_has_jump";
  private static final String KEY_EXTRA_HAS_PAUSE = "extra_has_pause";
  public static final String KEY_WX_APPID = "wx_appid";
  public static final String KEY_WECHAT_CODE = "wechat_code";

  private ProgressWrapperDialog loadingDialog;
  private UserModel userModel;

  /**
   * Defaults to true; only an explicit KEY_SHOULD_LOAD_MEMBER extra can turn it off.
   */
  private boolean shouldLoadMember = true;

  private String wxAppId;

  /**
   * Set once the request reaches WeChat. onResume clears it when starting the timeout thread, so
   * each jump schedules at most one timeout.
   */
  private boolean hasJumped;
  /**
   * Set by onPause and cleared at the end of every onResume. Seeing it set in onResume means the
   * activity is coming back after being paused.
   */
  private boolean hasPaused;

  /**
   * 从 activity 中启动本activity
   */
  public static void launchFromActivity(Activity activity) {
    launchForResult(activity, REQUEST_WECHAT_LOGIN);
  }

  /**
   * 从 fragment 中启动本activity
   */
  public static void launchFromFragment(Fragment fragment) {
    Intent intent = new Intent(fragment.getContext(), BindWechatActivity.class);
    // Uses the same request code as launchFromActivity, so the fragment's onActivityResult sees
    // REQUEST_WECHAT_LOGIN.
    fragment.startActivityForResult(intent, REQUEST_WECHAT_LOGIN);
  }

  public static void launchForResult(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, BindWechatActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  public int getPageId() {
    return 4011;
  }

  @Override
  public void doBeforeInit() {
    super.doBeforeInit();
    Intent intent = getIntent();
    if (intent.hasExtra(KEY_SHOULD_LOAD_MEMBER)) {
      this.shouldLoadMember = intent.getBooleanExtra(KEY_SHOULD_LOAD_MEMBER, true);
    }
    // May be null; doAfterInit then falls back to the first id from AppUtils.getWxAppIdAndSecret.
    this.wxAppId = intent.getStringExtra(KEY_WX_APPID);
  }

  @Override
  protected void initSlide() {
  }

  @Override
  public int getLayoutId() {
    return 0;
  }

  @Override
  protected void initContentView() {
    setContentView(new View(this));
  }

  @Override
  public void initSavedInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Restoring the flags lets a recreated activity still notice the return from WeChat and
      // start the timeout.
      wxAppId = savedInstanceState.getString(KEY_WX_APPID);
      hasJumped = savedInstanceState.getBoolean(KEY_EXTRA_HAS_JUMP);
      hasPaused = savedInstanceState.getBoolean(KEY_EXTRA_HAS_PAUSE);
    }
    super.initSavedInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      outState.putString(KEY_WX_APPID, wxAppId);
      outState.putBoolean(KEY_EXTRA_HAS_JUMP, hasJumped);
      outState.putBoolean(KEY_EXTRA_HAS_PAUSE, hasPaused);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void doAfterInit() {
    super.doAfterInit();
    // Besides showing progress, a non-null loadingDialog marks that no auth outcome has been
    // handled yet; finishPendingAuth relies on this.
    loadingDialog = ProgressWrapperDialog.showProgress(this, "请求登录", "跳转中...", false, true);
    if (TextUtils.isEmpty(wxAppId)) {
      String[] ids = AppUtils.getWxAppIdAndSecret(this);
      wxAppId = ids[0];
    }
    IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId);
    if (!api.isWXAppInstalled()) {
      dismissLoading();
      // A distinct result code lets the caller tell a missing WeChat app apart from a cancel.
      setResult(RESULT_WX_NOT_INSTALLED);
      finish();
    } else {
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "test";
      // If sendReq returns false, the activity finishes with no result set, so the caller gets
      // RESULT_CANCELED.
      boolean sendReq = api.sendReq(req);
      if (!sendReq) {
        dismissLoading();
        finish();
      } else {
        hasJumped = true;
        // Only after a request was actually sent does the activity listen for the WXAuthEvent
        // carrying the code.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Example: WeChat opens (onPause sets hasPaused), and the user comes back without authorizing.
    // onResume sees both flags, clears hasJumped and starts the 3-second timer. A later pause and
    // resume starts no second timer.
    if (hasPaused && hasJumped) {
      hasJumped = false;
      new DelayedReturnThread(this).start();
    }
    hasPaused = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    hasPaused = true;
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
  public void onEventMainThread(WXAuthEvent event) {
    // Clearing the dialog here tells a pending DelayedReturnThread that the event arrived, so it
    // will not time out.
    dismissLoading();
    if (!shouldLoadMember) {
      Intent intent = new Intent();
      intent.putExtra(KEY_WECHAT_CODE, event.code);
      setResult(RESULT_OK, intent);
      finish();
    } else {
      // The exchange uses the id and secret from AppUtils, not a wxAppId passed in the intent.
      String[] ids = AppUtils.getWxAppIdAndSecret(this);
      RequestManager.fetchDataWithDialog(BindWechatActivity.this, 2,
              ParamsBuilder.create()
                      .add("appid", ids[0])
                      .add("secret", ids[1])
                      .add("code", event.code)
                      .add("grant_type", "authorization_code")
                      .getPairs(),
              BindWechatActivity.this, true);
    }
  }

  private void requestWechatMemberInfo(String accessToken, String openid) {
    RequestManager.fetchDataWithDialog(
            BindWechatActivity.this, 30,
            ParamsBuilder
                    .create()
                    .add("access_token", accessToken)
                    .add("openid", openid)
                    .getPairs(),
            BindWechatActivity.this, true);
  }

  private void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.cancel();
      loadingDialog = null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.cancel();
    }
  }

  @Override
  public void onResponse(boolean success, int requestCode, int requestId, String message, Object data) {
    if (requestId == 2) {
      handleWxAuthResponse(success, requestCode, (WXAuthEntity) data);
    } else if (requestId == 30) {
      handleMemberInfoResponse(success, requestCode, (WXMemberInfoModel) data);
    }
  }

  private void handleWxAuthResponse(boolean success, int requestCode, WXAuthEntity wxAuthEntity) {
    // Success means a 200 code. Openid, access token and unionid must all be non-empty before they
    // are saved to prefs and the profile is requested; otherwise the activity finishes with no
    // result.
    if (success && requestCode == 200) {

      // 成功得到微信的身份信息后再请求会员信息
      if (TextUtils.isEmpty(wxAuthEntity.getOpenid()) || TextUtils.isEmpty(wxAuthEntity.getAccessToken()) ||
              TextUtils.isEmpty(wxAuthEntity.getUnionid())) {
        DebugUtils.Logger.e("wxAuthEntity error:" + wxAuthEntity);
        finish();
      } else {
        PrefsHelper.putValue(BindWechatActivity.this, "key_wx_openid", wxAuthEntity.getOpenid());
        PrefsHelper.putValue(BindWechatActivity.this, "key_wx_unionid", wxAuthEntity.getUnionid());
        PrefsHelper.putValue(BindWechatActivity.this, "key_wx_access_token", wxAuthEntity.getAccessToken());
        requestWechatMemberInfo(wxAuthEntity.getAccessToken(), wxAuthEntity.getOpenid());
      }
    } else {
      DebugUtils.Logger.e("onWXLoginResponse failed");
      finish();
    }
  }

  private void handleMemberInfoResponse(boolean success, int requestCode, WXMemberInfoModel model) {
    if (success && requestCode == 200) {
      AccountManager managerProvider = AccountManager.getInstance();
      // The stored user is loaded once and reused if this handler runs again.
      if (userModel == null) {
        userModel = managerProvider.getUser(getApplicationContext());
      }
      userModel.setAvatar(model.getHeadimgurl());
      userModel.setIsBindWX(1);
      userModel.setWxNickname(model.getNickname());
      userModel.setSex(model.getSex());
      PrefsHelper.putValue(BindWechatActivity.this, "key_wx_sex", model.getSex());
      managerProvider.saveUser(getApplicationContext(), userModel);
      setResult(RESULT_OK);
      finish();
    } else {
      finish();
    }
  }

  /**
   * Keeps only a weak reference, so a finished activity is not held while the thread sleeps.
   */
  static class DelayedReturnThread extends Thread {

    WeakReference<BindWechatActivity> activityRef;

    DelayedReturnThread(BindWechatActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
      try {
        // An interrupt only cuts the wait short; the timeout check still runs afterwards.
        Thread.sleep(3000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (activityRef != null) {
        BindWechatActivity activity = activityRef.get();
        if (activity != null) {
          // Finishing and cancelling the dialog must happen on the main thread, so the check is
          // posted to the activity's main looper.
          new Handler(activity.getMainLooper()).post(() -> finishPendingAuth(activity));
        }
      }
    }

    static void finishPendingAuth(BindWechatActivity activity) {
      // Every event and failure path in the activity calls dismissLoading first, so a non-null
      // dialog means nothing has ended the flow. If the event already arrived, this does nothing.
      if (ActivityUtils.isActivityAlive(activity) && activity.loadingDialog != null) {
        activity.dismissLoading();
        activity.setResult(RESULT_RESUME_TIMEOUT);
        activity.finish();
      }
    }
  }
}
