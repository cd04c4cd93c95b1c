/*
 * Runs the launch splash shown inside a host activity's ViewStub and decides when the app may
 * leave it for its target. Leaving needs two flags. readyToJump is set once the open-screen ad is
 * done, failed or skipped, or when no ad is wanted. adReady is set once startup data arrives or
 * fails, or, in cache mode, after a short post. The paths that set one flag then check the other,
 * and call jumpToTarget when both hold. A cached open-screen image may add a per-second countdown
 * on the main-looper handler before the jump. finishStartPage hides the view, sets the static
 * finished flag and tells the StartCallback, but it waits until onResumeStart has run.
 */
package com.norvarel.qkbase.view.activity;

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

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.b.ServiceLocator;
import com.norvarel.qkbase.activity.base.PageService;
import com.norvarel.qkbase.view.ad.AdListener;
import com.norvarel.qkbase.view.ad.AdLoader;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.CardManager;
import com.norvarel.qukan.card.CardImageLoader;
import com.norvarel.qukan.lib.imageloader.LoaderDispatcher;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.media.StartupManager;
import com.norvarel.qukan.model.OpenScreenModel;
import com.norvarel.qukan.model.json.StartModel;
import com.norvarel.qukan.scheme.SchemeChecker;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.DnsManager;
import com.norvarel.qukan.utils.network.interceptor.HeaderInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class StartPage implements PageService.Listener, StartupManager.StartListener {


    /**
     * Matched in onRequestPermissionsResult to pick out the request made by checkPermissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;//页面权限请求code
    private Intent launchIntent;
    private Bundle launchExtras;
    private QKApp app;
    private View startView;
    //开屏定时器
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Message 0 ends the ad wait through tryJumpWithAd. Message 2 is one countdown tick,
            // and it reschedules itself each second while time remains.
            if (msg.what == 0) {
                tryJumpWithAd();
            }

            if (msg.what == 2) {

                // Example: a duration of 3 seen by markAdReady gives ticks that read 3, 2 and 1,
                // each followed by a 1 s delay. The tick that reads 0 jumps, about 3 s after the
                // first tick.
                if (countdownSeconds <= 0) {

                    // Drops any other pending tick, so a second chain of ticks cannot trigger a
                    // second jump.
                    timerHandler.removeMessages(2);
                    jumpIfAllowed();

                } else {
                    Logger.log("TAG", "mOpenScreenTime --> " + countdownSeconds);
                    --countdownSeconds;
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }
    };
    //开屏连接和倒计时
    private OpenScreenModel openScreen;
    /**
     * Zero means no countdown, so markAdReady jumps at once; loadOpenScreen sets it from the
     * cached model's duration.
     */
    private int countdownSeconds = 0;//开屏倒计时时间
    /**
     * Ad-side gate: true once the open-screen ad phase no longer blocks leaving.
     */
    private boolean readyToJump;
    /**
     * Startup-side gate: true once startup data arrived or failed, or the cache delay elapsed.
     */
    private boolean adReady;
    private boolean jumpWithCache;
    /**
     * Makes onResumeStart fire onPrepare/onShow only once per instance in cache mode.
     */
    private boolean adShown;
    private StartCallback callback;
    /**
     * finishStartPage keeps postponing itself until this is true.
     */
    private boolean resumed;

    /**
     * In cache mode no startup callback calls onPrepare, so the callback is shown here instead.
     * This also stamps the start time and session that finishStartPage reports.
     */
    protected void onResumeStart() {

        if (callback != null) {
            if (jumpWithCache && !adShown) {
                adShown = true;
                callback.onPrepare();
                callback.onShow();
            }
        }
        Logger.debug("startPage", "start onresume");
        startElapsed = SystemClock.elapsedRealtime();
        sessionTag = ServerTimeManager.getInstance().currentTimeMillis();
        resumed = true;
    }

    protected void onPauseStart() {

    }

    /**
     * Hides the callback UI and cancels a pending ad-wait message, so no jump fires while paused.
     */
    protected void pauseStart() {

        if (callback != null) {
            callback.onHide();
        }

        if (timerHandler != null) {
            timerHandler.removeMessages(0);
        }
    }

    /**
     * Reached from message 0 and from AdListener.onDone. The cast assumes the inflated view's
     * context is an Activity.
     */
    private void tryJumpWithAd() {

        if (startView == null || startView.getContext() == null) {
            Logger.debug("jump with ad failed,mStartView is null or getContext is null");
            return;
        }

        if (!ActivityUtils.isActivityAlive((Activity) startView.getContext())) {
            Logger.debug("activity is finish");
            return;
        }

        //广告播放结束允许跳转
        readyToJump = true;
        // If startup data is not in yet, the jump is left to markAdReady or the startup callbacks,
        // which check readyToJump.
        if (adReady) {
            jumpToTarget(launchExtras);
        }


    }

    /**
     * Reads a static flag, so every StartPage instance sees the same value.
     */
    public boolean isStartFinished() {
        return finished.get();
    }

    private static final AtomicBoolean finished = new AtomicBoolean(false);
    long startElapsed;
    long sessionTag;

    /**
     * 在 ViewStub 中加载启动页视图
     */
    public void inflateStartView(Activity activity, ViewStub viewStub, StartCallback callback) {
        // Reset before the early return, so a new launch reads as unfinished even if nothing gets
        // inflated.
        resetFinished();
        if (!ActivityUtils.isActivityAlive(activity) || viewStub == null) return;
        StartPage.this.callback = callback;
        launchIntent = activity.getIntent();
        viewStub.setLayoutResource(R.layout.activity_start);
        startView = viewStub.inflate();
        // Binding needs the inflated view, because the @BindView targets live in the
        // activity_start layout.
        ButterKnife.bind(this, startView);
        app = QKApp.getInstance();
        // With no intent, launchExtras stays null; buildLaunchIntent later replaces a null bundle
        // with an empty one.
        if (activity.getIntent() != null) {
            launchExtras = activity.getIntent().getExtras();
            initImageLoader();
        }
    }

    /**
     * Must run after inflateStartView, which sets app and the bound views used by loadAd and
     * loadOpenScreen.
     */
    public void initAdState(Activity activity) {

        app.registerStartActivity(activity);
        boolean openAdState = (boolean) PrefsHelper.getValue(activity, "key_open_ad_state", false);
        PageService pageService = ServiceLocator.resolve(PageService.class);
        if (pageService != null)
            pageService.dismissAd();

        boolean isFirstSwipe = (boolean) PrefsHelper.getValue(activity, "key_is_push_detail_first", true);
        boolean isFromPush = (boolean) PrefsHelper.getValue(activity, "key_is_start_app_from_push", false);

        AdLoader adLoader;
        CardManager.getInstance().requestCards(activity);

        // A push start skips the ad entirely. A disabled ad allows the jump at once and shows the
        // cached image. An enabled ad leaves readyToJump false until its listener reports.
        if (isFromPush) {
            readyToJump = true;
            openAdState = false;
        } else if (!openAdState) {
            readyToJump = true;
            loadOpenScreen();
        }

        jumpWithCache = (boolean) PrefsHelper.getValue(QKApp.getInstance(), "key_jump_start_with_cache", false);
        // If permissions are missing, loadAd runs later from onRequestPermissionsResult or from
        // the dialog's ignore button.
        if (checkPermissions(activity)) {
            //权限获取成功，进入下一步
            loadAd();
        }

        if (openAdState) {
            adLoader = new AdLoader(activity, "startActivityPage");
            adLoader.setListener(new AdListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onFail(String msg) {
                    readyToJump = true;
                    loadOpenScreen();
                    // If startup data already arrived, its jumpIfAllowed saw readyToJump false.
                    // markAdReady is called again here to start the countdown or the jump.
                    if (adReady) {
                        markAdReady();
                    }
                }

                @Override
                public void onSkip(String msg) {
                    readyToJump = true;
                    loadOpenScreen();
                    if (adReady) {
                        markAdReady();
                    }
                }

                @Override
                public void onDone(boolean isLoaded) {
                    tryJumpWithAd();
                }
            });

            adLoader.load();
        }
    }

    /**
     * Both views are bound in inflateStartView; mAstartRelatAd also serves as the Handler for the
     * cache-mode post.
     */
    @BindView(R.id.astart_relat_ad)
    RelativeLayout mAstartRelatAd;
    @BindView(R.id.iv_open_screen)
    ImageView mIvOpenScreen;

    /**
     * 显示开屏图片
     */
    private void loadOpenScreen() {

        //加载开屏广告
        String openScreenJson = (String) PrefsHelper.getValue(app, "key_open_screen", "");
        // An empty preference or a disabled model leaves countdownSeconds at 0 and shows no image.
        if (!TextUtils.isEmpty(openScreenJson)) {

            openScreen = JsonUtils.fromJson(openScreenJson, OpenScreenModel.class);//取出开屏广告数据
            if (null != openScreen && openScreen.getEnable() == 1) {//判断是否开启开屏

                // FLAG_FULLSCREEN is cleared again in finishStartPage.
                QKApp.getInstance().getCurrentActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示
                countdownSeconds = openScreen.getDuration();//设置倒计时时间

                // A missing cached bitmap leaves the view unchanged, but the countdown still runs.
                Bitmap bitmap = CardImageLoader.loadCachedBitmap(app, "open_screen_image", openScreen.getImage());
                if (bitmap != null) {
                    mIvOpenScreen.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {

        // Without cache, readiness comes from the StartupManager callbacks below. With cache,
        // markAdReady runs after 100 ms.
        if (!jumpWithCache) {

            StartupManager.getInstance().registerListener(this);
        } else {
            mAstartRelatAd.postDelayed(this::markAdReady, 100);
        }
    }

    /**
     * Called from the cache post and the ad fail/skip paths. A positive countdown starts the tick
     * chain; otherwise it jumps at once if readyToJump allows.
     */
    final void markAdReady() {
        adReady = true;
        if (countdownSeconds > 0) {
            timerHandler.sendEmptyMessage(2);
        } else {
            jumpIfAllowed();
        }
    }

    private void jumpIfAllowed() {
        if (readyToJump) {
            jumpToTarget(launchExtras);
        }
    }

    Bundle getLaunchExtras() {
        return launchExtras;
    }

    public void jumpToTarget(Bundle bundle) {
        // When launchIntent is non-null, the extras are written into that same Intent, which is
        // the host activity's getIntent() result.
        buildLaunchIntent(launchIntent, bundle);
        finishStartPage();//结束start页面
    }

    /**
     * Null inputs are replaced, so the method always returns a non-null Intent carrying the
     * bundle's extras.
     */
    public static Intent buildLaunchIntent(Intent intent, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }

        if (bundle == null) {
            bundle = new Bundle();
        }

        // For a scheme intent, its data string is stored under "_destination".
        if (SchemeChecker.isSchemeIntent(intent)) {
            /*如果是外部跳转走;*/
            bundle.putString("_destination", intent.getDataString());
        }
        // Only a positive timestamp counts; the default -1 and 0 skip this. Example: timestamp
        // 5000 with no start_mode gets start_mode "warm".
        if (intent.getLongExtra("start_timestamp", -1) > 0L) {
            intent.putExtra("start_timestamp", intent.getLongExtra("start_timestamp", -1));
            String start_mode = intent.getStringExtra("start_mode");
            intent.putExtra("start_mode", TextUtils.isEmpty(start_mode) ? "warm" : start_mode);
        }
        // The bundle is merged last, so its keys override extras of the same name already in the
        // intent.
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 处理按返回键事件
     */
    public boolean isBackKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * 检查是否拥有所有权限
     */
    private boolean checkPermissions(Activity activity) {

        // Below Android M, permissions are granted at install time, so the check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requiredPermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            List<String> permissionsToRequest = new ArrayList<>();
            for (int i = 0; i < requiredPermissions.length; i++) {
                String permission = requiredPermissions[i];
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
            }

            if (!permissionsToRequest.isEmpty()) {
                // Only the missing permissions are requested. Returning false makes initAdState
                // skip loadAd until the result comes back.
                ActivityCompat.requestPermissions(
                        activity,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    public void finishStartPage() {

        // Re-posts every 300 ms until onResumeStart sets resumed, so startElapsed and sessionTag
        // are set before the report. With no startView it finishes at once.
        if (!resumed && startView != null) {
            startView.postDelayed(this::finishStartPage, 300);

        } else {
            Logger.debug("startPage", "start finish");
            StatReporter.reportPageDuration(4020, startElapsed, sessionTag);

            if (timerHandler != null) {
                timerHandler.removeMessages(0);
            }

            if (null != startView) {
                startView.setVisibility(View.GONE);
            }

            synchronized (finished) {
                finished.set(true);
            }

            if (QKApp.getInstance() != null) {
                Activity top = QKApp.getInstance().getCurrentActivity();
                if (ActivityUtils.isActivityAlive(top)) {
                    // The mask limits the change to FLAG_FULLSCREEN, and the complemented value
                    // clears that bit.
                    top.getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            cancelJumpTimeout();

            // onFinish comes last, after the view is gone and isStartFinished returns true.
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    private void resetFinished() {
        synchronized (finished) {
            finished.set(false);
        }
    }

    protected void cancelJumpTimeout() {
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
        }
    }


    public boolean onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {

        // Returns false for other request codes, so the caller can pass them on.
        boolean handled = true;
        switch (requestCode) {

            case PERMISSION_REQUEST_CODE:
                // An empty result array, as from a cancelled request, counts as a denial and shows
                // the dialog.
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    app.onPermissionsGranted();
                    loadAd();
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * 弹出权限设置提示框
     */
    private void showPermissionDialog() {

        if (startView == null) {
            Logger.debug("jump with ad failed,mStartView is null or getContext is null");
            return;
        }
        final Context context = startView.getContext();
        if (context == null) {
            Logger.debug("jump with ad failed,mStartView is null or getContext is null");
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("系统检测到应用缺少必要权限。\n\n请点击‘去设置’-‘权限’-打开所有权限\n\n重新打开该应用即可");

        // Ignoring still calls loadAd, so startup goes on without the permissions.
        alertDialog.setNegativeButton("忽略", this::onPermissionCancel);

        // This path only opens system settings and does not call loadAd.
        alertDialog.setPositiveButton("去设置",
                (dialog, which) -> onPermissionSettings(context, dialog, which));

        alertDialog.create().show();
    }

    void onPermissionCancel(DialogInterface dialog, int which) {
        loadAd();
    }

    void onPermissionSettings(Context context, DialogInterface dialog, int id) {
        // Assumes the view's context is an Activity, as tryJumpWithAd does.
        if (!ActivityUtils.isActivityAlive((Activity) context)) return;
        DeviceUtils.openAppSettings(context);
        dialog.dismiss();
        app.onOpenPermissionSettings();
    }

    /**
     * 判断是否授予所有权限
     *
     * @param grantResults 权限执行结果
     */
    private boolean allGranted(int[] grantResults) {
        // An empty array returns true, which is why the caller checks the length first.
        boolean result = true;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onStartFailed() {

        // Clears cache mode so that the next launch waits for live startup data.
        PrefsHelper.putValue(QKApp.getInstance(), "key_jump_start_with_cache", false);
        // In cache mode adReady comes from the loadAd post, so these startup callbacks change
        // nothing.
        if (!jumpWithCache) {
            if (callback != null) {
                callback.onPrepare();
            }
            adReady = true;
            jumpIfAllowed();
        }
    }

    @Override
    public void onStartReceived(StartModel model) {

        if (!jumpWithCache) {
            if (callback != null) {
                callback.onPrepare();
            }
            adReady = true;
            jumpIfAllowed();
        }
    }

    @Override
    public void onUpdateStart() {
        // Clears both gates, so no countdown or callback can jump while an update runs.
        adReady = false;
        readyToJump = false;
        timerHandler.removeMessages(0);
    }

    @Override
    public void onUpdateSkipped() {

        // Jumps straight away without checking either gate.
        if (!jumpWithCache && callback != null) {
            callback.onPrepare();
        }
        jumpToTarget(launchExtras);
    }

    @OnClick(R.id.iv_open_screen)
    public void onViewClicked(View view) {
        // Taps do nothing unless the model is enabled and has a URL.
        if (null != openScreen
                && !TextUtils.isEmpty(openScreen.getUrl())
                && openScreen.getEnable() == 1) {

            // Stops the countdown, so the timer cannot also finish the page after the web page
            // opens.
            timerHandler.removeMessages(2);
            StatReporter.reportEvent(
                    4020,
                    5999,
                    openScreen.getUrl()
            );
            Context context = view.getContext();
            WebActivity.start(context, UrlConfig.appendCommonParams(context, openScreen.getUrl()));
            finishStartPage();
        }
    }

    private void initImageLoader() {
        // Gives the image loader's HTTP client the shared header interceptor and the app's DNS
        // resolver.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(HeaderInterceptor.getInstance())
                .dns(DnsManager.getInstance(QKApp.getInstance()).get());
        LoaderDispatcher.getInstance().setOkHttpBuilder(builder);
    }

    /**
     * onPrepare comes from the startup callbacks, or from onResumeStart in cache mode. onShow
     * comes only from onResumeStart, onHide from pauseStart, and onFinish from finishStartPage.
     */
    public interface StartCallback {

        void onPrepare();

        void onShow();

        void onHide();

        void onFinish();
    }
}
