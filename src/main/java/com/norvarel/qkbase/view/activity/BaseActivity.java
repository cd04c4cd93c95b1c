/*
 * Abstract base for the app's activities. It runs a fixed setup sequence in onCreate, tracks
 * visibility and page timing across onResume and onPause, and tears down requests, view bindings
 * and EventBus registration in onDestroy. Subclasses customize it through hooks called in this
 * order: getPageCmd, initSavedInstanceState, initSlide, doBeforeInit, initContentView (using
 * getLayoutId), initWidgets, setListener, doAfterInit, then resolvePushEvent. Launches that reach
 * startActivityForResult or startActivityFromFragment are first passed through IntentInterceptor
 * and reported to the page-statistics provider. Floating red-envelope and coin views are layered
 * onto the window with addContentView.
 */
package com.norvarel.qkbase.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.base.IBaseActivity;
import com.norvarel.qukan.ContentBaseApplication;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.TimeOutRebuildEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.RedOrCoinModel;
import com.norvarel.qukan.router.IntentInterceptor;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.BrightnessController;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.CoinView;
import com.norvarel.qukan.widgets.RedEnvelopeView;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity {
    protected QKApp mApp;
    protected RedEnvelopeView mRedEnvelopeView;

    protected boolean isShowRedConfig = true;
    /**
     * Captured once in onCreate, before any other hook runs, and sent with each onPause duration
     * report, so later changes to getPageCmd's result are not picked up.
     */
    protected int mPageCmd;//页面ID
    /**
     * Set to true right after initContentView, so resolvePushEvent does nothing until the layout
     * has been applied.
     */
    private boolean isCreateView; //当前页面是否创建过view
    private Unbinder mUnbinder;
    protected String memberId;

    // 页面生命周期监听
    protected ActivityLifeObserver activityLifeObserve;

    /**
     * Posts a TimeOutRebuildEvent on the default EventBus to every subscriber registered there.
     */
    public static void onAppWake(Context context) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new TimeOutRebuildEvent());
    }

    protected CoinView mCoinView;

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first so the page id is available to every later hook and to the pause report.
        mPageCmd = getPageCmd();
        initSavedInstanceState(savedInstanceState);
        setActivityShow(true);
        mApp = QKApp.getInstance();
        // Paired with removeActivity in onDestroy.
        mApp.addActivity(this);

        // Times the account lookup in wall-clock milliseconds and logs the result; memberId is
        // read again on every onResume.
        final long start = System.currentTimeMillis();
        memberId = AccountManager.getInstance().getUser(getApplicationContext()).getMemberId();
        long es = System.currentTimeMillis() - start;
        Logger.d("user duration :", es+"");

        Logger.d("activityonCreate:", this.getComponentName().getClassName());
        initSlide();
        doBeforeInit();//初始化之前操作
        initContentView();// 设置布局
        isCreateView = true;
        //绑定View
        mUnbinder = ButterKnife.bind(this);
        initWidgets(); //初始化所有控件
        setListener(); //初始化控件监听器
        doAfterInit();//初始化控件之后操作
        // isShowRedConfig defaults to true; a subclass can clear it in a field initializer or in
        // any earlier hook, such as doAfterInit, to skip push handling.
        if (isShowRedConfig) {
            resolvePushEvent(); //处理推送事件
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // New intents are forwarded only when a ContentBaseApplication instance exists.
        if (ContentBaseApplication.getInstance() != null) {
            ContentBaseApplication.getInstance().handleNewIntent(this, intent);
        }
    }

    /**
     * 初始化用户自定义屏幕亮度
     */
    private void initScreenBrightness() {
        // The default of -1 means no brightness was saved; only values of 0 or more are passed to
        // BrightnessController.
        int val = (int) PrefsHelper.getValue(this, "key_setting_screen_brightness", -1);
        if (val >= 0) {
            BrightnessController brightnessController = new BrightnessController(this);
            brightnessController.setBrightness(this, val);
        }
    }

    /**
     * 处理push
     */
    protected void resolvePushEvent() {
        // Calls made before initContentView has run return without handling pushes.
        if (isCreateView) {
            mApp.handlePushEvent();
        }
    }

    /**
     * 添加红包视图
     */
    public void addRedEnvelopeView(RedOrCoinModel redOrCoinModel) {

        // The showing flag is set at once, before the delayed attach below runs.
        FloatingWindowManager.getInstance().setRedEnvelopeShowing(true);

        //判断mRedEnvelopeView是否添加。
        if (mRedEnvelopeView != null && mRedEnvelopeView.isShown()) {
            mRedEnvelopeView.setRedData(redOrCoinModel);
        } else {
            mRedEnvelopeView = new RedEnvelopeView(this);
            mRedEnvelopeView.setRedData(redOrCoinModel);
            // new Handler() binds to the calling thread's Looper, so this method needs a thread
            // with a Looper, normally the main thread, for the delayed addContentView to run
            // there.
            Handler handler = new Handler();
            //延迟500毫秒后添加红包视图
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When preference key "1" holds 1 or 2, the view is not attached; any other
                    // value, including the default 0, lets it through.
                    int isForbidRed = (int) PrefsHelper.getValue(QKApp.getInstance(), "1", 0);
                    if (isForbidRed == 1 || isForbidRed == 2) {//sharedPreferences中设置了不对红包进行操作
                        return;
                    }
                    // addContentView throws if the view already has a parent, so any earlier
                    // parent is detached first.
                    if (mRedEnvelopeView.getParent() != null) {
                        ((ViewGroup) mRedEnvelopeView.getParent()).removeView(mRedEnvelopeView);
                    }
                    getWindow().addContentView(mRedEnvelopeView, mRedEnvelopeView.getLayoutParams());
                }
            }, 500L);

        }
    }

    /**
     * 添加金币视图
     */
    public void addCoinView(RedOrCoinModel redOrCoinModel) {
        //判断mCoinView是否添加。
        if (mCoinView != null && mCoinView.isShown()) {
            // Unlike the red-envelope path, a new coin view is attached at once, with no delay and
            // no preference check.
            mCoinView.setRedData(redOrCoinModel);
        } else {
            mCoinView = new CoinView(this);
            mCoinView.setRedData(redOrCoinModel);
            getWindow().addContentView(mCoinView, mCoinView.getLayoutParams());
        }
    }

    /**
     * 初始化contentView
     */
    protected void initContentView() {
        // A layout id of 0 or less skips setContentView, which leaves the subclass to set its own
        // content.
        if (getLayoutId() > 0)
            this.setContentView(getLayoutId());
    }

    /**
     *  初始化 saveInstance 参数
     */
    public void initSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void doBeforeInit() {

    }

    @Override
    public void initWidgets() {

    }

    @Override
    public void doAfterInit() {

    }

    @Override
    public void setListener() {

    }

    /**
     * 初始化侧滑返回栏
     */
    protected void initSlide() {

        int primary = getResources().getColor(R.color.primary);
        int primary_dark = getResources().getColor(R.color.primary_dark);
        // Attaches a swipe-to-close gesture from the left edge; a drag past 35% of the width or
        // beyond the velocity threshold closes the page, while the black scrim fades from alpha
        // 0.8 to 0.
        com.r0adkll.slidr.Slidr.attach(this, new com.r0adkll.slidr.model.SlidrConfig.Builder().primaryColor(primary).secondaryColor(primary_dark).scrimColor(Color.BLACK).position(com.r0adkll.slidr.model.SlidrPosition.LEFT).scrimStartAlpha(0.8F).scrimEndAlpha(0.0F).velocityThreshold(5.0F)
                .distanceThreshold(0.35F).edge(true).build());

    }

    /**
     * The monotonic elapsedRealtime and the server time are captured in onResume and paired with
     * mPageCmd in the onPause duration report.
     */
    public long cpuResumeTime;
    public long serverResumeTime;

    @Override
    protected void onResume() {
        super.onResume();
        cpuResumeTime = SystemClock.elapsedRealtime();
        serverResumeTime = ServerTimeManager.getInstance().currentTimeMillis();
        Logger.d("TAG", "onResume simpleName -->" + getClass().getSimpleName());
        setActivityShow(true);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Read again on every resume, so a login or logout done on another screen shows up here.
        memberId = AccountManager.getInstance().getUser(getApplicationContext()).getMemberId();
        if (activityLifeObserve != null) {
            activityLifeObserve.onResumed();
        }
        onPageResumeForStatistics();
    }

    protected void showMemberIDView() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reported before isShow is cleared, using the two start times from the latest onResume.
        StatReporter.reportPageDuration(mPageCmd, cpuResumeTime, serverResumeTime);
        setActivityShow(false);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // The keyboard is hidden only when some view holds focus; without one there is nothing to
        // dismiss.
        RequestManager.dismissLoadingIfShowing();
        View view = getCurrentFocus();
        if (view != null) {
            AndroidUtils.hideKeyboard(this, view);
        }
        if (activityLifeObserve != null) {
            activityLifeObserve.onPaused();
        }
        onPagePauseForStatistics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are cancelled by this context before the ButterKnife bindings are released.
        RequestManager.cancelByContext(this);
        // mUnbinder is assigned in onCreate, so this step depends on onCreate having reached the
        // bind call.
        mUnbinder.unbind();
        mApp.removeActivity(this);
        // The isRegistered check lets subclasses that never registered with EventBus pass through
        // without calling unregister.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        System.gc();
    }

    public void registerLifeObserve(ActivityLifeObserver activityLifeObserve) {
        // Holds a single observer: a new call replaces the previous one, and null stops
        // notifications.
        this.activityLifeObserve = activityLifeObserve;
    }

    @Override
    public void startActivity(Class<? extends Activity> activity) {
        // Delegates with null params, so the Intent carries no extras.
        startActivity(activity, null);
    }

    @Override
    public void startActivity(Class<? extends Activity> activity, Bundle params) {
        Intent intent = new Intent(this, activity);
        if (params != null)
            intent.putExtras(params);
        // Activity.startActivity forwards to startActivityForResult with request code -1, so this
        // launch also passes through the interceptor override below.
        this.startActivity(intent);
    }

    @Override
    public void startActivity4Res(Class<? extends Activity> activity, int requestCode) {
        startActivity4Res(activity, requestCode, null);
    }

    @Override
    public void startActivity4Res(Class<? extends Activity> activity, int requestCode, Bundle params) {
        Intent intent = new Intent(this, activity);
        if (params != null)
            intent.putExtras(params);
        this.startActivityForResult(intent, requestCode);
    }

    protected boolean isShow;

    @Override
    public boolean getActivityShow() {
        // True from onCreate and each onResume until onPause clears it.
        return isShow;
    }

    @Override
    public void setActivityShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public void dialogIsShow() {

    }

    @Override
    public void dialogCancelClick() {

    }

    @Override
    public void dialogConfirmClick() {

    }

    @Override
    public void startActivityForResult(@android.support.annotation.RequiresPermission Intent intent, int requestCode, @android.support.annotation.Nullable Bundle options) {
        // A null result from the interceptor cancels the launch with no statistics call; otherwise
        // the returned intent, not the original, is both reported and launched.
        final Intent parsedIntent = IntentInterceptor.intercept(intent);
        if (parsedIntent != null) {
            onStartActivity(parsedIntent);
            super.startActivityForResult(parsedIntent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @android.support.annotation.Nullable Bundle options) {
        // Applies the same interception to fragment launches, so fragments hosted here are routed
        // the same way.
        final Intent parsedIntent = IntentInterceptor.intercept(intent);
        if (parsedIntent != null) {
            onStartActivity(parsedIntent);
            super.startActivityFromFragment(fragment, parsedIntent, requestCode, options);
        }

    }

    public void startActivity(String url) {
        // Builds an ACTION_VIEW intent from the string, which then passes through the interceptor
        // like any other launch.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    public void startActivityForResult(String url, int requestCode) {
        startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(url)), requestCode);
    }

    private void onStartActivity(Intent to) {
        // This statistics hook and those below are skipped whenever the app has no module
        // provider.
        if (QKApp.getInstance().getModuleProvider() != null)
            QKApp.getInstance().getModuleProvider().getPageStatistics().onStartActivity(this, to);
    }

    public void onNewPageRenderedForStatistics() {
        if (QKApp.getInstance().getModuleProvider() != null)
            QKApp.getInstance().getModuleProvider().getPageStatistics().onPageRendered(this);
    }

    private void onPageResumeForStatistics() {
        if (QKApp.getInstance().getModuleProvider() != null) {
            QKApp.getInstance().getModuleProvider().getPageStatistics().onPageResume(this);
            // Pages that override hasNetworkRequest to return true are reported as rendered only
            // when they call onNewPageRenderedForStatistics themselves.
            if (!hasNetworkRequest()) {//doesn't need to wait network response for reporting page starting time.
                QKApp.getInstance().getModuleProvider().getPageStatistics().onPageRendered(this);
            }
        }
    }

    /**
     * The default of false makes rendering get reported right away on each resume.
     */
    protected boolean hasNetworkRequest() {
        return false;
    }

    /**
     * By default this chains to getPageId, which returns 0; subclasses can override either one.
     */
    public int getPageCmd() {
        return getPageId();
    }

    public int getPageId() {
        return 0;
    }

    private void onPagePauseForStatistics() {
        if (QKApp.getInstance().getModuleProvider() != null)
            QKApp.getInstance().getModuleProvider().getPageStatistics().onPagePause(this);
    }

    /**
     * Single-slot callback notified from onResume and onPause before the page-statistics calls
     * run.
     */
    public interface ActivityLifeObserver {
        void onResumed();

        void onPaused();
    }
}
