/*
 * Drives the launch screen shown inside a host activity. It inflates a layout into a ViewStub, may
 * play a splash ad, fetches start data or reuses a cached result, and may show a timed full-screen
 * image before handing off. Handing off needs two flags: mAdFinished (ad done, skipped or failed)
 * and mStartReady (start data answered or cache path taken). Most paths that set one flag then
 * check the other and navigate once both hold. Callers must call initView before startSplash, and
 * forward lifecycle events, permission results and back presses to the matching methods;
 * finishStart hides the view and reports through PageCallback.
 */
package com.norvarel.qukan.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.core.ServerClock;
import com.norvarel.qukan.core.StartRequester;
import com.norvarel.qukan.keepalive.KeepAliveManager;
import com.norvarel.qukan.lib.imageloader.ImageLoaderClient;
import com.norvarel.qukan.link.DeepLinkUtils;
import com.norvarel.qukan.manager.ImageLoader;
import com.norvarel.qukan.manager.InviteManager;
import com.norvarel.qukan.manager.StartupTask;
import com.norvarel.qukan.model.OpenScreenModel;
import com.norvarel.qukan.model.json.StartModel;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.http.HttpDns;
import com.norvarel.qukan.utils.http.interceptor.HttpInterceptor;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.view.splashad.SplashAdListener;
import com.norvarel.qukan.view.splashad.SplashAdState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class StartPage implements InviteManager.InviteListener, StartRequester.StartAdCallback {
  private static final int PERMISSION_REQUEST_CODE = 10;
  /**
   * Static, so isStartFinished answers the same for every instance; initView clears it and
   * finishStart sets it.
   */
  private static final AtomicBoolean sStartFinished = new AtomicBoolean(false);
  @BindView(R.id.astart_ad_parent)
  RelativeLayout mAstartRelatAd;
  /**
   * Captured on each resume, and finishStart reports them as the launch duration.
   */
  long mResumeTime;
  long mServerTime;
  @BindView(R.id.iv_open_screen)
  ImageView mIvOpenScreen;
  /**
   * True once the ad path is over: no ad, ad closed, failed or completed.
   */
  private boolean mAdFinished;
  private PageCallback mCallback;
  private Intent mIntent;
  private AppContext mApp;
  private View mStartView;
  private Bundle mExtras;
  /**
   * True once start data is answered, the request fails, or the cached path fires after 100 ms.
   */
  private boolean mStartReady;
  private OpenScreenModel mOpenScreenModel;
  private boolean mResumed;
  /**
   * Read in startSplash; when true the network request is skipped, and onFailed clears the stored
   * preference so the next launch requests fresh data.
   */
  private boolean mUseCache;
  /**
   * Keeps the cached-path onPrepare/onReady pair to the first resume only.
   */
  private boolean mResumeHandled;

  protected void onPageResume() {
    if (mCallback != null && mUseCache && !mResumeHandled) {
      mResumeHandled = true;
      mCallback.onPrepare();
      mCallback.onReady();
    }
    Logger.d("startPage", "start onresume");
    // The visible launch duration starts here, not at construction, so time spent paused or
    // stopped before resuming is not counted.
    mResumeTime = SystemClock.elapsedRealtime();
    mServerTime = ServerClock.getInstance().getTime();
    mResumed = true;
  }

  protected void onPagePause() {
  }

  /**
   * Removing message 0 stops a pending post-ad jump from firing while the page is stopped.
   */
  protected void onPageStop() {
    if (mCallback != null) {
      mCallback.onPause();
    }
    if (mHandler != null) {
      mHandler.removeMessages(0);
    }

  }

  /**
   * Marks the ad side done and navigates only if start data is already ready; a dead host activity
   * or a missing view leaves mAdFinished unchanged.
   */
  private void jumpAfterAd() {
    if (mStartView == null || mStartView.getContext() == null) {
      Logger.d("jump with ad failed,mStartView is null or getContext is null");
      return;
    } else if (!ActivityUtils.isAlive((Activity) mStartView.getContext())) {
      Logger.d("activity is finish");
      return;
    }
    mAdFinished = true;
    if (mStartReady) {
      navigate(mExtras);
    }
  }

  public boolean isStartFinished() {
    return sStartFinished.get();
  }

  public void initView(Activity context, ViewStub startViewStub, PageCallback callback) {
    // Cleared before the liveness check, so even an aborted init leaves isStartFinished false.
    resetStartState();
    if (!ActivityUtils.isAlive(context) || startViewStub == null) {
      return;
    }
    mCallback = callback;
    mIntent = context.getIntent();
    startViewStub.setLayoutResource(R.layout.activity_start);
    mStartView = startViewStub.inflate();
    ButterKnife.bind(this, mStartView);

    mApp = AppContext.getInstance();

    ScreenUtils.init(context);

    // With no intent, mExtras stays null and attachStartExtras later substitutes an empty Bundle.
    if (context.getIntent() != null) {
      mExtras = context.getIntent().getExtras();
      initImageLoader();
    }
  }

  /**
   * Relies on initView having set mApp; mUseCache is read before scheduleAd can run, so the
   * request path is chosen from the current preference.
   */
  public void startSplash(Activity context) {
      mApp.setStartActivity(context);
      boolean mClickAdvertTime = (Boolean) SpUtils.get(context, "key_open_ad_state", false);
      InviteManager.getInstance().start();
      KeepAliveManager.init();
      KeepAliveManager.start();
      boolean isPushDetailFirst = (boolean) SpUtils.get(context, "key_is_push_detail_first", true);
      boolean mIsAppStartFromPush = (boolean) SpUtils.get(context, "key_is_start_app_from_push", false);
      new StartupTask().run(context);
      //判断首次启动的时候是否读取广告，如果是通过资讯详情的push，则不展示
      if (mIsAppStartFromPush && isPushDetailFirst) {
        mClickAdvertTime = false;
      }
      // With no ad to show, the ad side is complete at once and the open-screen image is set up
      // immediately.
      if (!mClickAdvertTime) {
        mAdFinished = true;
        showOpenScreen();
      }
      this.mUseCache = (boolean) SpUtils.get(AppContext.getInstance(), "key_jump_start_with_cache", false);
      // If any permission is missing, scheduling waits for onPermissionResult or the dialog's
      // ignore button.
      if (checkPermissions(context)) {
        scheduleAd();
      }
    // Each ad outcome sets mAdFinished; only onComplete and onFail go on to check mStartReady and
    // navigate.
    if (mClickAdvertTime) {
      SplashAdState adState = new SplashAdState(context, "startActivityPage");
      adState.setListener(new SplashAdListener() {
        @Override
        public void onShow() {

        }

        @Override
        public void onClose(String status_type) {

          mAdFinished = true;
          showOpenScreen();

        }

        // If start data is already ready, markAdReady runs again so the open-screen countdown, now
        // known from showOpenScreen, can start.
        @Override
        public void onFail(String errorMessage) {
          mAdFinished = true;
          showOpenScreen();
          if (mStartReady) {
            markAdReady();
          }
        }

        @Override
        public void onComplete() {
          jumpAfterAd();
        }
      });
      adState.load();
    }
  }


  /**
   * Reads the open-screen config JSON from preferences; missing, unparsable or disabled config
   * leaves mOpenScreenTime at 0, so markAdReady skips the countdown.
   */
  private void showOpenScreen() {
    String openScreen = (String) SpUtils.get(mApp, "key_open_screen", "");
    if (!TextUtils.isEmpty(openScreen)) {
      mOpenScreenModel = JsonUtils.fromJson(openScreen, OpenScreenModel.class);
      if (mOpenScreenModel != null && mOpenScreenModel.getEnable() == 1) {
        AppContext.getInstance().getCurrentActivity().getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Used as a count of one-second ticks; a duration of 3 gives roughly three seconds before
        // navigation.
        mOpenScreenTime = mOpenScreenModel.getDuration();
        Bitmap bitmap = ImageLoader.getCachedBitmap(mApp, "open_screen_image", mOpenScreenModel.getImage());
        if (bitmap != null) {
          mIvOpenScreen.setImageBitmap(bitmap);
        }
      }
    }
  }

  /**
   * The request path answers through onSuccess, onFailed, onBlock or onProceed; the cached path
   * fakes readiness after 100 ms via a post on the ad container.
   */
  private void scheduleAd() {
    if (!mUseCache) {
      StartRequester.getInstance().request(this);
    } else {
      this.mAstartRelatAd.postDelayed(() -> markAdReady(), 100);
    }
  }

  /*package*/ final void markAdReady() {
    mStartReady = true;
    if (mOpenScreenTime > 0) {
      mHandler.sendEmptyMessage(2);
    } else {
      jumpIfAdFinished();
    }
  }

  private void jumpIfAdFinished() {
    if (mAdFinished) {
      navigate(mExtras);
    }
  }

  Bundle getExtras2() {
    return mExtras;
  }

  /**
   * Copies launch data onto the host intent before tearing down the start view.
   */
  public void navigate(Bundle params) {
    attachStartExtras(mIntent, params);
    finishStart();
  }

  /**
   * A null intent or null params are replaced with new empty objects, so the result is never null.
   */
  public static Intent attachStartExtras(Intent intent, Bundle params) {
    if (intent == null) {
      intent = new Intent();
    }

    Bundle extra = params != null ? params : new Bundle();
    // Deep-link URIs are carried forward in the "_destination" extra.
    if (DeepLinkUtils.isDeepLink(intent)) {
      extra.putString("_destination", intent.getDataString());
    }
    // Only a positive timestamp is kept, and a missing or empty start_mode defaults to "warm".
    if (intent.getLongExtra("start_timestamp", -1) > 0) {
      intent.putExtra("start_timestamp", intent.getLongExtra("start_timestamp", -1));
      String mode = intent.getStringExtra("start_mode");
      intent.putExtra("start_mode", TextUtils.isEmpty(mode) ? "warm" : mode);
    }
    intent.putExtras(extra);
    return intent;
  }

  /**
   * Below API 23 permissions are granted at install, so this returns true; otherwise it requests
   * only the ungranted ones and returns false.
   */
  private boolean checkPermissions(Activity context) {
    if (Build.VERSION.SDK_INT >= 23) {
      String[] permissions = {
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
      };
      List<String> permissionList = new ArrayList<>();
      for (String permission : permissions) {
        if (ContextCompat.checkSelfPermission(context, permission)
          != PackageManager.PERMISSION_GRANTED) {
          permissionList.add(permission);
        }
      }

      if (!permissionList.isEmpty()) {
        ActivityCompat.requestPermissions(context,
          permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
        return false;
      }
    }
    return true;
  }

  /**
   * Only runs once the page has resumed (or has no view); otherwise it retries every 300 ms until
   * onPageResume sets mResumed.
   */
  public void finishStart() {
    // 1.当前页面隐藏
    if (mResumed || mStartView == null) {
      Logger.d("startPage", "start finish");
      StatsReporter.reportDuration(4020, mResumeTime, mServerTime);
      if (mHandler != null) {
        mHandler.removeMessages(0);
      }
      if (mStartView != null) {
        mStartView.setVisibility(View.GONE);
      }

      synchronized (sStartFinished) {
        sStartFinished.set(true);
      }

      if (AppContext.getInstance() != null) {
        Activity a = AppContext.getInstance().getCurrentActivity();
        if (ActivityUtils.isAlive(a)) {
          // The mask FLAG_FULLSCREEN with the complemented value clears just the fullscreen bit
          // set by showOpenScreen.
          a.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
      }

      cancelTimeout();
      if (mCallback != null) {
        mCallback.onFinish();
      }
    } else {
      mStartView.postDelayed(() -> finishStart(), 300);
    }
  }

  private void resetStartState() {
    synchronized (sStartFinished) {
      sStartFinished.set(false);
    }
  }

  protected void cancelTimeout() {
    if (mHandler != null) {
      mHandler.removeMessages(0);
    }
  }

  /**
   * Returns true only for this page's request code so the host can tell which results were
   * handled.
   */
  public boolean onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    boolean result = false;
    switch (requestCode) {
      case PERMISSION_REQUEST_CODE:
        result = true;
        // An empty result array, as from an interrupted request, is treated as denied and shows
        // the dialog.
        if (grantResults.length > 0 && allGranted(grantResults)) {
          mApp.onPermissionGranted();
          scheduleAd();
        } else {
          showPermissionDialog();
        }
        break;
    }
    return result;
  }

  private void showPermissionDialog() {
    if (mStartView == null || mStartView.getContext() == null) {
      Logger.d("jump with ad failed,mStartView is null or getContext is null");
      return;
    }
    final Context context = mStartView.getContext();
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("提示");
    builder.setMessage("系统检测到应用缺少必要权限。\n\n请点击‘去设置’-‘权限’-打开所有权限\n\n重新打开该应用即可");
    builder.setNegativeButton("忽略", (dialog, which) -> onDialogIgnore(dialog, which));
    builder.setPositiveButton("去设置", (dialog, which) -> onDialogGoSettings(context, dialog, which));
    builder.create().show();
  }

  /**
   * Ignoring the warning still continues the launch.
   */
  private void onDialogIgnore(DialogInterface dialog, int which) {
    scheduleAd();
  }

  /**
   * Going to settings does not schedule the start request, so the launch waits for a later run.
   */
  private void onDialogGoSettings(Context context, DialogInterface dialog, int which) {
    if (ActivityUtils.isAlive((Activity) context)) {
      DeviceUtils.openPermissionSettings(context);
      dialog.dismiss();
      mApp.onOpenSettings();
    }
  }

  private boolean allGranted(int[] grantResults) {
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Failure counts as ready so the launch is not blocked; on the cached path readiness already
   * comes from scheduleAd.
   */
  @Override
  public void onFailed() {
    SpUtils.put(AppContext.getInstance(), "key_jump_start_with_cache", false);
    if (!mUseCache) {
      if (mCallback != null) {
        mCallback.onPrepare();
      }
      mStartReady = true;
      jumpIfAdFinished();
    }
  }

  /**
   * The response is not read here; only readiness matters.
   */
  @Override
  public void onSuccess(StartModel response) {
    if (!mUseCache) {
      if (mCallback != null) {
        mCallback.onPrepare();
      }
      mStartReady = true;
      jumpIfAdFinished();
    }
  }

  /**
   * Clears both flags and the pending post-ad jump, so nothing navigates until onProceed or flags
   * are set again.
   */
  @Override
  public void onBlock() {
    mStartReady = false;
    mAdFinished = false;
    mHandler.removeMessages(0);
  }

  /**
   * Navigates at once, without checking either flag.
   */
  @Override
  public void onProceed() {
    navigate(mExtras);
  }

  /**
   * Only acts when the open-screen config is enabled and has a URL; it stops the countdown, opens
   * the web page and finishes the launch.
   */
  @OnClick(R.id.iv_open_screen)
  public void onViewClicked(View view) {
    if (mOpenScreenModel != null && !TextUtils.isEmpty(mOpenScreenModel.getUrl()) && mOpenScreenModel.getEnable() == 1) {
      mHandler.removeMessages(2);
      StatsReporter.reportClick(4020, 5999, mOpenScreenModel.getUrl());
      Context context = view.getContext();
      WebActivity.start(context, UrlBuilder.build(context, mOpenScreenModel.getUrl()));
      finishStart();
    }
  }

  // what 0: jump after the ad; what 2: one tick of the open-screen countdown
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    // Messages are handled on the main looper, so the flags are only touched from the main thread
    // here.
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        jumpAfterAd();
      }
      if (msg.what == 2) {
        // Each tick decrements and reschedules one second later; from 2 it runs 2→1, 1→0, then at
        // 0 checks the ad side and navigates.
        if (mOpenScreenTime <= 0) {
          mHandler.removeMessages(2);
          jumpIfAdFinished();
        } else {
          Logger.log("TAG", "mOpenScreenTime --> " + mOpenScreenTime);
          mOpenScreenTime--;
          mHandler.sendEmptyMessageDelayed(2, 1000);
        }
      }
    }
  };
  /**
   * Seconds remaining on the open-screen countdown; zero means no countdown.
   */
  private int mOpenScreenTime = 0;

  /**
   * Swallows the back key so the launch screen cannot be dismissed with it; other keys return
   * false to the host.
   */
  public boolean onKeyBack(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        return true;
      default:
        break;
    }
    return false;
  }

  /**
   * onPrepare comes from the start request result or the first cached resume, onReady only from
   * the cached resume, onPause from onPageStop, and onFinish from finishStart.
   */
  public interface PageCallback {
    void onPrepare();

    void onReady();

    void onPause();

    void onFinish();
  }

  /**
   * Points the shared image-loader client at an OkHttp builder with the app's interceptor and DNS
   * resolver.
   */
  private void initImageLoader() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(HttpInterceptor.create())
            .dns(HttpDns.getInstance(AppContext.getInstance()).getDns());
    ImageLoaderClient.getInstance().init(builder);
  }
}
