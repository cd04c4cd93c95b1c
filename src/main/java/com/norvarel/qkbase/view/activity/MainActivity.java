/*
 * Runs the app's main tabbed screen. A start page can come first: when it is ready, the saved
 * settings and tab menus load, and when it finishes, the timers reset and the startup tasks run.
 * The tab buttons and fragments come from MainTabManager. Switching tabs hides the current
 * fragment and shows the target one in one transaction, then updates the button selection, the
 * per-tab usage timing and the button labels. Intent extras, from launch or onNewIntent, can open
 * a tab, a push page, a gift dialog or a web page. EventBus events drive the tab icon animations,
 * the "my" red dot and the refresh-tips badge, and a PopPresenter places a bubble over a tab.
 */
package com.norvarel.qkbase.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shuzilm.core.Main;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.redenvelope.RedEnvelopeDialogImp;
import com.norvarel.qkbase.view.fragment.PersonFragment;
import com.norvarel.qkbase.view.fragment.WebAddFragment;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.ColdStartManager;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.view.fragment.AttentionFragment;
import com.norvarel.qukan.content.view.fragment.NewsFragment;
import com.norvarel.qukan.content.view.fragment.VideosFragment;
import com.norvarel.qukan.event.AnimationEvent;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.MainRecommendEvent;
import com.norvarel.qukan.event.NewsTabFragmentRefreshEvent;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.jsbridge.NativeCallAction;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.MainRefreshTipsModel;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.model.json.BindWechatConfigModel;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.model.uaction.UserOpenAction;
import com.norvarel.qukan.presenter.PopPresenter;
import com.norvarel.qukan.push.helper.PushHelper;
import com.norvarel.qukan.push.helper.PushJumper;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.scheme.SchemeRouter;
import com.norvarel.qukan.service.ImageTaskService;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.service.SubDotService;
import com.norvarel.qukan.service.WifiReportService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.RefreshTipsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.screen.ScreenUtils;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own PopView, page-key source and response listener, so presenter callbacks,
 * page-key lookups and the replies to requests 37 and 28 all come back to this instance.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,PopPresenter.PopView, PageKeys.PageKey,RequestManager.ResponseListener {
    /**
     * Bundle key under which onSaveInstanceState writes currentTab and initSavedInstanceState
     * reads it back.
     */
    private static final String INDEX_KEY = "index";
    /**
     * Sent as the "type" parameter of request 37 when a first-login extra arrives.
     */
    public static final String BIND_WX_REWARD_FLAG = "bind_wx_reward";
    /**
     * Sent as the "type" parameter of request 37 from startBackgroundServices; the reply decides
     * whether WifiReportService starts.
     */
    public static final String WIFI_REPORT_FLAG = "wifi_report";

    /**
     * Created in initSavedInstanceState and used by loadSavedState and callSetupTabs, so it must
     * exist before either of them runs.
     */
    private MainTabManager tabManager;
    /**
     * Index into both fragments and tabButtons. The two arrays share the tab manager's index
     * constants (NEWS_INDEX, VIDEO_INDEX and so on).
     */
    private int currentTab = 0;
    private Fragment[] fragments;
    private Button[] tabButtons;
    private LinearLayout bottomLayout;
    //我的小红点
    private View pdotView;
    //pop
    private ViewStub popStub;
    private LinearLayout popLayout;
    private TextView popText;
    private View popTriangle;

    /**
     * Set once the fragments have been rebuilt from a saved bundle; doAfterInit then skips the
     * background services and the startup tasks.
     */
    private boolean isStateRestored;
    /**
     * Compared against the current time in onKeyDown to tell a first back press from a second one
     * within 2000 ms.
     */
    private long lastBackPressTime;      //点击返回键显示退出提示的时间
    private boolean isMineAuth;        //标记是否是我的需要授权
    /**
     * Read from the launch intent extra "field_is_first_start", false when it is absent, and
     * handed to the tab manager.
     */
    private boolean isFirstStart;

    private UserModel userModel;

    private ProgressDialog progressDialog;

    private PopPresenter presenter;
    /**
     * Set only when onResume runs while the start page is still showing; it is included in the
     * error reported when the tab buttons are missing.
     */
    private boolean hasOnResume;

    private RefreshTipsHelper refreshTipsHelper; // 刷新Tips 控制者
    /**
     * Toggled by MainRecommendEvent. While false, the refresh tips stay in state 0 even on the
     * news tab.
     */
    private boolean isRefreshOpen = true;// 记录推荐刷新是否开启
    private String smallVideoTabName = "小视频";
    private String homeTabName = "首页";
    private String videoTabName = "视频";
    private String contentTabName = "头条";
    /**
     * Holds a kind code set in onTabClicked (0 to 6, or 9 for dynamic tabs), not an array index.
     * It is the value stored under key_selected_tab and posted with CheckTabEvent.
     */
    private int currentTabKind; // 当前选中的tab类型

    //统一刷新的number
    public TextView refreshTipsNumber;

    /**
     * Non-null until the start page finishes and the field is cleared. Most lifecycle and key
     * methods check it to route work to the start page while it is still unfinished.
     */
    StartPage startPage;

    @Override
    public int getPageId() {
        // The same id, 8002, is the first argument of the StatReporter events sent from this
        // activity.
        return 8002;
    }

    /**
     * Runs from the start page's onPrepare, or directly when the start page has already finished.
     * It needs tabManager to be set first.
     */
    final void loadSavedState() {
        isMineAuth = (Boolean) PrefsHelper.getValue(this, "key_is_mine_auth", false);
        // Guarded so that a second call to loadSavedState does not register this subscriber twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            isFirstStart = intent.getBooleanExtra("field_is_first_start", false);
        }
        // The tab config stored under key_tab_menus is read and completed by the tab manager.
        tabManager.setFirstStart(isFirstStart);
        // The tab manager hands back the badge view used for the refresh tips and the title of the
        // content tab once the menus are built.
        tabManager.loadTabMenus(new MainTabManager.TabUiListener() {
            @Override
            public void onTabBadgeReady(TextView badgeView) {
                refreshTipsNumber = badgeView;
            }

            @Override
            public void onTabTitleChanged(String title) {
                contentTabName = title;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initWidgets() {

        // A new start page is built when there is none or it has not finished yet. Otherwise the
        // saved state loads and the tabs are set up straight away.
        if (startPage == null || !startPage.isStartFinished()) {
            startPage = new StartPage();
            startPage.inflateStartView(this, (ViewStub) findViewById(R.id.amian_viewstup_start), new StartPage.StartCallback() {
                @Override
                public void onPrepare() {
                    loadSavedState();
                    runOnUiThread(MainActivityCheckRunnable.create(MainActivity.this));
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onHide() {
                }

                @Override
                public void onFinish() {
                    // onFinish only queues the runnable on the UI thread; none of the finishing
                    // steps run inside the callback itself.
                    runOnUiThread(MainActivityInnerRunnable.create(MainActivity.this));
                }
            });
        } else {
            Logger.e("start page has finish");
            loadSavedState();
            callSetupTabs();
        }
    }

    /**
     * 重置 main tab使用计时
     */
    public void resetTabTimer() {
        Logger.d("resetTimeForStart", "重置main tab使用计时");
        // Starts a new usage-time mark for the tab currently selected.
        StatReporter.markTabStart(MainActivity.this, currentTab);

    }

    /**
     * 通知主界面fragment重置时间
     */
    public void resetFragmentTime() {
        Logger.d("resetTimeForStart", "main通知newsFragment重置时间");
        // Only the fragment of the current tab is reset, and each fragment type has its own reset
        // method; other fragment types are left alone.
        if (fragments != null) {
            Fragment fragment = fragments[currentTab];
            if (fragment != null) {
                if (fragment instanceof NewsFragment) {
                    ((NewsFragment) fragment).resetStartTime();
                }
                if (fragment instanceof VideosFragment) {
                    ((VideosFragment) fragment).resetStartTime();
                }
                if (fragment instanceof PersonFragment) {
                    ((PersonFragment) fragment).resetReportTime();
                }

            }
        }
    }

    public boolean isStartPageFinished() {
        // A null startPage counts as finished, because onStartPageFinished clears the field once
        // the start page is done.
        return startPage == null || startPage.isStartFinished();
    }

    public StartPage getStartPage() {
        return startPage;
    }

    /**
     * Called once the start page is done: timers restart and the startup tasks run.
     */
    final void onStartPageFinished() {
        // Nothing runs if the activity is already going away.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        Logger.d("resetTimeForStart", "start finish,重置main时间");
        recordStartTime();
        resetFragmentTime();
        // Clearing the field makes every later startPage check take the finished branch, including
        // the one in runStartupTasks' callers.
        startPage = null;
        runStartupTasks();
        DialogManager.getInstance().showNextDialog(this);
    }

    final void callSetupTabs() {
        // bindTabViews must run before getButtons and getFragments, because the buttons and
        // fragments are read from the tab manager after binding.
        pdotView = findViewById(R.id.amain_view_pdot);

        refreshTipsNumber = (TextView) findViewById(R.id.tv_refresh_tip_number);

        //pop提示语
        popStub = (ViewStub) findViewById(R.id.amain_viewstup_pop);

        // 底部tab栏: buttons and fragments come from the tab manager.
        tabManager.bindTabViews(this::onTabClicked);
        tabButtons = tabManager.getButtons();
        bottomLayout = (LinearLayout) tabManager.getBottomLayout();

        fragments = tabManager.getFragments();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //确定初始tab：第一个可见的tab
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabButtons[i].getVisibility() == View.VISIBLE) {
                currentTab = i;
                break;
            }
        }

        Fragment currentFragment = fragments[currentTab];
        // The fragment is added only once, tagged with its simple class name.
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.amain_fragment_container, currentFragment, currentFragment.getClass().getSimpleName());
        }

        // Every fragment that is already added is hidden. The show call below comes last in the
        // same transaction, so the current fragment ends up visible.
        for (Fragment f : fragments) {
            if (f == null) {
                continue;
            }
            if (f.isAdded()) {
                transaction.hide(f);
            }
        }

        transaction.show(currentFragment).commitAllowingStateLoss();
        // Runs the transaction now so the fragments are attached before the selection state and
        // any later isAdded checks.
        getSupportFragmentManager().executePendingTransactions();
        tabButtons[currentTab].setSelected(true);
        // The selected news tab shows "刷新" in place of its name.
        if (currentTab == MainTabManager.NEWS_INDEX) {
            tabButtons[currentTab].setText("刷新");
        }
        StatReporter.markTabStart(this, currentTab);
        // The index (not a kind code) is stored under key_selected_tab here.
        PrefsHelper.putValue(MainActivity.this, "key_selected_tab", currentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that the getIntent reads of "_destination" and "_fragment"
        // below see the new intent rather than the launch one.
        setIntent(intent);
        if (intent != null) {
            handleIntentExtras(intent.getExtras());
        }
    }

    /**
     * The early returns inside the branches (empty member id, missing tab buttons, a null or
     * unparsable push model) also skip every extra checked after them. The target-tab extra and
     * all of the other extras are mutually exclusive.
     */
    private void handleIntentExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.containsKey("field_user_style")) {  //用户画像加标签
            // memberId is a field this class reads but does not declare; it is refreshed here from
            // the account of the current user.
            memberId = AccountManager.getInstance().getUser(getApplicationContext()).getMemberId();

            if (TextUtils.isEmpty(memberId)) {
                return;
            }
            userModel = AppUtils.getUserModel(this, memberId);
            if (userModel == null) {
                userModel = new UserModel();
                userModel.setMemberId(memberId);
            }
            // The int extra is stored as text, for example 3 becomes "3", and is then sent as
            // mtag_id in request 28.
            userModel.setTag(String.valueOf(extras.getInt("field_user_style")));
            requestMemberTagConfig();
        }

        if (extras.containsKey("field_target_tab")) {
            int targetTab = extras.getInt("field_target_tab", 0);
            // A target tab is ignored until the tabs have been built.
            if (tabButtons == null) {
                return;
            }
            // Out-of-range indexes are dropped; for example, with 7 buttons a targetTab of 7
            // returns here.
            if (tabButtons.length <= targetTab || tabButtons[targetTab] == null) {
                return;
            }
            // A simulated click goes through the button's click listener, so the statistics, the
            // login checks and the tab switch happen just as they do for a real tap.
            tabButtons[targetTab].performClick();
        } else {
            /**
             * 处理除跳转到指定界面外，处理其他逻辑
             */
            //绑定微信奖励
            if (extras.containsKey("field_target_is_first_login")) {
                requestBindWechatReward(BIND_WX_REWARD_FLAG);
            }
            if (extras.containsKey("field_target_jpush_model")) {
                JPushModel jPushModel = extras.getParcelable("field_target_jpush_model");
                if (jPushModel == null) {
                    return;
                }
                PushJumper.jump(this, "push", extras, jPushModel, null);
            }
            //应用内消息跳转
            if (extras.containsKey("com.norvarel.qukan.EXTRA_EXTRA")) {
                String extraMsg = extras.getString("com.norvarel.qukan.EXTRA_EXTRA");
                if (TextUtils.isEmpty(extraMsg)) {
                    return;
                }
                // The in-app message extra is a JSON string that is parsed into the same push
                // model that the push extra carries.
                JPushModel pushModel = JsonUtils.fromJson(extraMsg, JPushModel.class);
                if (pushModel == null) {
                    return;
                }
                PushJumper.jump(this, "push", extras, pushModel, null);
            }
            //获得红包
            if (extras.containsKey("field_open_gift")) {
                String fieldOpenGift = extras.getString("field_open_gift");
                String gift = extras.getString("field_gift_desc");
                final RedEnvelopeDialogImp dialog = new RedEnvelopeDialogImp(this, true);
                dialog.setData(fieldOpenGift, gift, null, null);
                // The dialog is queued with DialogManager instead of being shown directly.
                DialogManager.addDialog(this, dialog);
            }

            String destination = getIntent().getStringExtra("_destination");
            if (!TextUtils.isEmpty(destination)) {
                handleDestination(destination);
                // The value is cleared so that a later pass over the same intent, such as the one
                // in runStartupTasks, does not open the page again.
                getIntent().putExtra("_destination", "");
            }

            String fragmentName = getIntent().getStringExtra("_fragment");
            if (!TextUtils.isEmpty(fragmentName)) {
                // The tab switch is scheduled on the main-thread worker, so it runs after the
                // current pass has returned rather than inside it.
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(MainActivityTextRunnable.create(this, fragmentName));
            }

            // Another app can hand a link on through the launcher; only the app's own pages open.
            if(extras.containsKey("field_url") && NativeCallAction.isAllowedDomain(this, extras.getString("field_url"))){
                String url = extras.getString("field_url");
                Bundle bd = new Bundle();
                // The common parameters are appended before the URL is passed to WebActivity.
                url = UrlConfig.appendCommonParams(this, url);
                bd.putString("field_url", url);
                startActivity(WebActivity.class, bd);
            }
        }
    }

    /**
     * qtt:// 外部链接: the scheme router turns the link into the page to open.
     */
    private void handleDestination(String destination) {
        // When the router returns null, nothing is opened.
        Intent target = SchemeRouter.route(new Intent(Intent.ACTION_VIEW, Uri.parse(destination)));
        if (target != null) {
            startActivity(target);
        }
    }

    /**
     * 通过fragment名进行切换，切换到指定tab
     */
    final void selectTabByClassName(String fragmentName) {
        // Matches on the full class name (getName), unlike the simple name used as the fragment
        // tag. The first loop only checks that a match exists, so the default index 0 below is
        // never used for an unknown name.
        boolean fragmentNameExist = false;
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragmentName.equals(fragment.getClass().getName())) {
                fragmentNameExist = true;
                break;
            }
        }
        if (!fragmentNameExist || fragments == null) {
            return;
        }

        int tabIndex = 0;
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && fragmentName.equals(fragments[i].getClass().getName())) {
                tabIndex = i;
                break;
            }
        }
        PrefsHelper.putValue(MainActivity.this, "key_selected_tab", tabIndex);
        // The event carries the array index, whereas onTabClicked posts a kind code with the same
        // event.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CheckTabEvent(tabIndex));
        switchToTab(tabIndex);
    }

    @Override
    public void doAfterInit() {
        // While the start page is pending, the services start but the startup tasks wait until it
        // finishes. A state restore skips both of them.
        if (startPage != null && !startPage.isStartFinished()) {
            startPage.initAdState(this);
            startBackgroundServices();
        } else {
            if (!isStateRestored) {
                startBackgroundServices();
                runStartupTasks();
            }
        }
    }

    final void runStartupTasks() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        // The SDK starts unless the stored flag has been set to false; the default is true.
        if ((Boolean) PrefsHelper.getValue(this, "key_next_open_inno", true)) {
            initInnoSdk();
        }

        if (tabButtons == null) {
            // A missing tab array is reported to the analytics agent instead of failing; in that
            // case the extras, pop and cold-start steps are all skipped.
            MobclickAgent.reportError(this, new IllegalStateException("mTabs is null:hasOnResume=" + hasOnResume));
        } else {
            tabButtons[currentTab].setSelected(true);
            if (getIntent() != null) {
                // The launch extras are handled here as well as in onNewIntent, which is why the
                // "_destination" extra is cleared after use.
                handleIntentExtras(getIntent().getExtras());
            }

            PopPresenter.start(this);
            StatReporter.reportEvent(8002, 601, DeviceUtils.getDeviceInfo(this));
            // 冷启动配置
            ColdStartManager.getInstance().requestColdStart(this);
        }


    }

    public void startBackgroundServices() {
        //检测服务器上是否支持上报wifi数据
        requestBindWechatReward(WIFI_REPORT_FLAG);

        Intent intent = new Intent(this, SubDotService.class);
        AppUtils.startServiceSafely(this, intent);

        // The image task service starts only for a signed-in member with a non-empty member id;
        // the user model is refreshed at the same time.
        if (!TextUtils.isEmpty(memberId)) {
            userModel = AppUtils.getUserModel(this, memberId);
            AppUtils.startServiceSafely(this, new Intent(this, ImageTaskService.class));
        }

        StatReporter.reportEvent(8002, 601, DeviceUtils.getDeviceInfo(this));
        // The work runs on a new thread after a 2 ms delay. Errors from it are only printed and do
        // not reach the UI.
        io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<Integer>) MainActivityResultCallback.create(this))
                .delay(2, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe((io.reactivex.functions.Consumer<Integer>) MainActivityIntegerConsumer.create(this), Throwable::printStackTrace);
    }

    /**
     * Does no work here.
     */
    static void initAppLifecycle(MainActivity activity, Integer i) {
        // The app-wide lifecycle callbacks are registered by QKApp itself.
    }

    /**
     * 保存本地相关信息
     */
    static void saveUserLogRecord(MainActivity activity, io.reactivex.ObservableEmitter emitter) {
        // If saving fails, the exception is printed and nothing is emitted, so the consumer is
        // never called.
        try {
            Context context = activity.getApplicationContext();
            // The app-open record carries the server time and the member id.
            LocalDataHelper.saveUserAction(context, new UserOpenAction());
            emitter.onNext(1);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTabClicked(View view) {
        // Stays -1 only if the switch below never assigns it; every case, including the default,
        // does assign it.
        int tab = -1;
        switch (view.getId()) {
            case R.id.amain_btn_new:
                StatReporter.reportEvent(8002, 201);
                tab = MainTabManager.NEWS_INDEX;
                currentTabKind = 0;
                break;
            case R.id.amain_btn_video:
                StatReporter.reportEvent(8002, 202);
                tab = MainTabManager.VIDEO_INDEX;
                currentTabKind = 1;
                break;
            case R.id.amain_btn_small_video:
                StatReporter.reportEvent(8002, 214);
                tab = MainTabManager.SMALL_VIDEO_INDEX;
                currentTabKind = 5;
                break;
            case R.id.amain_btn_find:
                StatReporter.reportEvent(8002, 203);
                tab = MainTabManager.FIND_INDEX;
                currentTabKind = 2;
                break;
            case R.id.amain_btn_attention:
                StatReporter.reportEvent(8002, 204);
                tab = MainTabManager.ATTENTION_INDEX;
                currentTabKind = 3;
                break;
            case R.id.amain_btn_person:
                StatReporter.reportEvent(8002, 205);
                tab = MainTabManager.PERSON_INDEX;
                currentTabKind = 4;
                // With "my" requiring login and no user signed in, the method stops here. The
                // click statistic has already been sent, but the tab does not switch.
                if (isMineAuth && !AppUtils.checkLogin(this)) {
                    return;
                }
                break;
            case R.id.amain_btn_task:
                StatReporter.reportEvent(8002, 216);
                tab = MainTabManager.TASK_INDEX;
                currentTabKind = 6;
                break;
            default:
                currentTabKind = 9;
                // Dynamic tab buttons carry their index offset by DYNAMIC_ID_BASE; for example, an
                // id of DYNAMIC_ID_BASE + 8 gives tab 8.
                tab = view.getId() - MainTabManager.DYNAMIC_ID_BASE;
                break;
        }
        // Tabs that need login first, or that open a web page, are handled by the tab manager.
        if (tabManager.handleTabClick(this, tab)) {
            return;
        }
        Logger.e("TAG","checkTab -->"+currentTabKind);
        // Stores the kind code, not the index, under the same key that callSetupTabs and
        // selectTabByClassName fill with an index.
        PrefsHelper.putValue(MainActivity.this, "key_selected_tab", currentTabKind);
        switchToTab(tab);
        // Posted after the switch, so subscribers see the new tab already shown.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CheckTabEvent(currentTabKind)); // 转换主tab
        // 点击切换时控制刷新tips的状态
        if (refreshTipsHelper != null) {
            // The tips are running (state 1) only on the news tab with refresh turned on; every
            // other case sets state 0.
            if (tab == MainTabManager.NEWS_INDEX) {
                if (isRefreshOpen)
                    refreshTipsHelper.setState(1);
                else
                    refreshTipsHelper.setState(0);
            } else {
                refreshTipsHelper.setState(0);
            }
        }
    }

    /**
     * 切换fragment
     */
    private void switchToTab(int tab) {
        // The presenter hears about the position even when the switch below stops early.
        if (presenter != null) {
            presenter.onPositionChanged(tab);
        }
        if (fragments == null) {
            return;
        }
        if (fragments[tab] == null) {
            return;
        }
        // 重复点击tab时不进行fragment切换; the tab's page refreshes itself on the CheckTabEvent.
        if (currentTab == tab) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The old fragment is hidden and the new one is added on first use; both steps go into the
        // same transaction.
        if (fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }

        if (!fragments[tab].isAdded()) {
            transaction.add(R.id.amain_fragment_container, fragments[tab]);
        }

        // onHiddenChanged(false) is called by hand before the commit, in addition to the one the
        // fragment manager sends.
        fragments[tab].onHiddenChanged(false);
        transaction.show(fragments[tab]).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        if(tabButtons != null){
            // The order matters here: the usage report reads the old currentTab, and the new
            // timing mark starts before currentTab is changed.
            tabButtons[currentTab].setSelected(false);
            tabButtons[tab].setSelected(true);
            StatReporter.reportTabUsage(MainActivity.this, currentTab); // 之前tab时长上报
            StatReporter.markTabStart(MainActivity.this, tab);
            currentTab = tab;

            // The refresh runs after currentTab has been updated, so it targets the newly shown
            // tab.
            refreshTabFragment();
            setTabAnimating(tabButtons[currentTab], false);
            // Among the news, video and small-video buttons, the selected one reads "刷新" and the
            // others show their names. All three indexes must be valid in tabButtons.
            tabButtons[MainTabManager.NEWS_INDEX].setText(currentTab == MainTabManager.NEWS_INDEX ? "刷新" : homeTabName);
            tabButtons[MainTabManager.VIDEO_INDEX].setText(currentTab == MainTabManager.VIDEO_INDEX ? "刷新" : videoTabName); // 对视频tab 特殊处理下显示
            tabButtons[MainTabManager.SMALL_VIDEO_INDEX].setText(currentTab == MainTabManager.SMALL_VIDEO_INDEX ? "刷新" : smallVideoTabName); // 对视频tab 特殊处理下显示
            DialogManager.getInstance().showNextDialog(this);

        }

    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable. getCurrent resolves a state-list
     * drawable to the one in use, and only an Animatable one is started or stopped.
     */
    private void setTabAnimating(Button button, boolean animating) {
        Drawable[] drawables = button.getCompoundDrawables();
        if (drawables[1] == null) {
            return;
        }
        Drawable drawable = drawables[1].getCurrent();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animating) {
                animatable.start();
            } else {
                animatable.stop();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        // While the start page is pending, it gets the first chance at the result. If it returns
        // false, the result goes to the superclass.
        if (startPage != null && !startPage.isStartFinished() && startPage.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(AnimationEvent event) {
        Button button = null;
        // Only the NEWS and VIDEO selections map to a button; any other value leaves the event
        // without effect.
        if (event.getSelectTab() == AnimationEvent.NEWS) {
            button = tabButtons[MainTabManager.NEWS_INDEX];
        }
        if (event.getSelectTab() == AnimationEvent.VIDEO) {
            button = tabButtons[MainTabManager.VIDEO_INDEX];
        }

        if (button != null) {
            if (event.isShowAnimation()) {
                setTabAnimating(button, true);
            } else {
                setTabAnimating(button, false);
            }
        }
    }

    /**
     * Only PersonFragment and AttentionFragment reload; a fragment that is not attached is
     * skipped.
     */
    public void refreshTabFragment() {
        if (fragments[currentTab] != null) {
            Fragment fragment = fragments[currentTab];
            if (!fragment.isAdded()) {
                return;
            }
            if (fragment instanceof PersonFragment) {
                ((PersonFragment) fragment).startRefresh();
            } else if (fragment instanceof AttentionFragment) {
                ((AttentionFragment) fragment).refreshData();
            }
        }
    }

    /**
     * After the last red envelope closes, the page on screen reloads its data.
     */
    public void refreshCurrentTabIfNeeded() {
        refreshTabFragment();
    }

    /**
     * Shows the next queued red envelope or coin, if any.
     */
    public void refreshRedOrCoin() {
        resolvePushEvent();
    }

    void onLoginSuccessRefresh() {
        refreshTabFragment();
    }

    @Override
    public void onBack(View v) {
        // A web tab handles the back action itself. Otherwise a back key press is simulated with a
        // null event.
        if (fragments != null) {
            Fragment fragment = fragments[currentTab];
            if (fragment instanceof WebAddFragment) {
                ((WebAddFragment) fragment).onBack();
                return;
            }
        }
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The start page consumes back presses while it is pending.
        if (startPage != null && !startPage.isStartFinished() && startPage.isBackKey(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewGroup rootViewGroup = (ViewGroup) findViewById(android.R.id.content);
            // Returning false when rl_content is present leaves the back key unhandled by this
            // activity.
            if (rootViewGroup.findViewById(R.id.rl_content) != null) {
                return false;
            }
            // On any tab but the first, a back press is consumed: a web tab that can go back keeps
            // it, and otherwise the first tab is clicked.
            if (currentTab != 0) {
                Fragment fragment = fragments[currentTab];
                if (fragment instanceof WebAddFragment && ((WebAddFragment) fragment).canGoBack()) {
                    return true;
                }
                tabButtons[0].performClick();
                return true;
            }

            // A second press within 2000 ms closes the screen. For example, a press at t=10000
            // shows the toast, a press at 11500 (1500 ms later) finishes, and a press at 12500
            // (2500 ms later) shows the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(this, "再按一次退出球球视频");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                DialogManager.getInstance().clearDialogs();
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean showPersonDot;

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // Any red spot of the heartbeat lights the "my" tab.
        if (event.isMission() || event.isShare() || event.hasNewPupil() || event.isShop() || event.isMessage()) {
            showPersonDot = true;
        } else {
            showPersonDot = false;
        }
        // Only the message flag reaches the person page's own dot; the other flags affect only the
        // tab dot below.
        Fragment fragment = fragments[MainTabManager.PERSON_INDEX];
        if (fragment != null && fragment.isAdded()) {
            if (fragment instanceof PersonFragment) {
                ((PersonFragment) fragment).setMessageDotVisible(event.isMessage());
            }
        }

        //“我的”小红点
        if (TextUtils.isEmpty(memberId)) {
            tabManager.setMainPointVisible(true);
        } else {
            tabManager.setMainPointVisible(!showPersonDot);
        }
    }

    /**********************************向服务端请求配置信息*********************************/
    private void requestBindWechatReward(String type) {
        // The reply goes to onResponse, where code 37 selects the wifi-config handler; the final
        // argument is false here and true for request 28.
        RequestManager.fetchDataWithDialog(MainActivity.this, 37, ParamsBuilder.newBuilder().append("type", type).append("token", DeviceUtils.getToken(this)).build(), MainActivity.this, false);
    }

    private void requestMemberTagConfig() {
        RequestManager.postDataWithDialog(MainActivity.this, 28, ParamsBuilder.newBuilder().append("token", DeviceUtils.getToken(this)).append("mtag_id", userModel.getTag()).build(), MainActivity.this, true);
    }

    @Override
    public void onResponse(boolean success, int whatCode, int errorCode, String reason, Object result) {
        // Dispatches on the code 37 or 28 used when the request was sent. A reply to request 37 is
        // cast to BindWechatConfigModel.
        if (errorCode == 37) {
            handleWifiReportConfig(success, whatCode, (BindWechatConfigModel) result);
        } else if (errorCode == 28) {
            handleWeixinKeyResult(success, whatCode, reason, result);
        }
    }

    final void initShuMengId() {
        // The device id is stored under "shu_meng_id" and pushed into both maps of the Inno SDK.
        // Any exception is printed and leaves the earlier value in place.
        try {
            Context context = getApplicationContext();
            // 获取数盟设备码
            String shuMengId = Main.getQueryID(
                    context, DeviceUtils.getChannel(context), "optionMessage");
            PrefsHelper.putValue(context, "shu_meng_id", shuMengId);
            Map<String, Object> params = new HashMap<>();
            params.put("smid", shuMengId);
            InnoMain.changeValueMap(params);
            InnoMain.setValueMap("smid", shuMengId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initInnoSdk() {
        // Reads the id stored by initShuMengId. The values are set before startInno so that they
        // are in place when the SDK starts.
        String shuMengId = (String) PrefsHelper.getValue(this, "shu_meng_id", "");
        InnoMain.setValueMap("member_id", memberId);
        InnoMain.setValueMap("ch", DeviceUtils.getChannel(this));
        InnoMain.setValueMap("smid", shuMengId);
        InnoMain.setValueMap("deviceCode", DeviceUtils.getDeviceCode(this));

        InnoMain.startInno(this, "INNO_APP_ID_PLACEHOLDER", new InnoMain.CallBack() {
            @Override
            public void getOpenid(String tk, int errorCode) {
                Logger.d("TAG", "tk -->" + tk);
            }
        });

    }

    private void handleWeixinKeyResult(boolean success, int whatCode, String reason, Object result) {
        // On success the person page refreshes if it is attached. On code -159, reason holds a
        // JSON body, and the first entry of data.weixin_key is saved, or null when that list is
        // empty.
        if (success && whatCode == 0) {
            Fragment personFram = fragments[MainTabManager.PERSON_INDEX];
            if (personFram != null && personFram instanceof PersonFragment && personFram.isAdded()) {
                ((PersonFragment) personFram).startRefresh();
            }
        } else {
            if (whatCode == -159) {
                try {
                    JSONObject jsonObject = new JSONObject(reason);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        List<WeiXinKeyModel> keys = JsonUtils.fromJsonList(dataObject.optString("weixin_key"), WeiXinKeyModel.class);
                        AppUtils.saveWxKeys(this, keys == null || keys.isEmpty() ? null : keys.get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleWifiReportConfig(boolean success, int whatCode, BindWechatConfigModel result) {
        // WifiReportService starts only when the reply is successful, has the wifi type and is
        // enabled.
        if (success && whatCode == 0) {
            if (result.isReportWifiType()) {
                if (result.isEnable()) {
                    AppUtils.startServiceSafely(this, new Intent(this, WifiReportService.class));
                }

            } else if (!result.isEnable()) {
            }
        }


    }


    /**********************************生命周期相关函数*********************************/

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in loadSavedState; the presenter stops and
        // the tips helper releases its resources.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        FloatingWindowManager.getInstance().hide();
        if (presenter != null) {
            presenter.onStop();
        }
        if (refreshTipsHelper != null) {
            refreshTipsHelper.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the tab index together with the tab manager's own state; initSavedInstanceState
        // reads both back.
        outState.putInt(INDEX_KEY, currentTab);
        MainTabManager.saveTabState(outState);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        // Created before the null check so that it exists on a fresh start as well as on a
        // restore.
        tabManager = new MainTabManager(this);

        if (savedInstanceState == null) {
            return;
        }

        List<Fragment> fList = getSupportFragmentManager().getFragments();
        // If no fragments were recreated, isStateRestored stays false and the normal startup runs
        // in full.
        if (fList == null || fList.isEmpty()) {
            return;
        }

        isMineAuth = (boolean) PrefsHelper.getValue(this, "key_is_mine_auth", false);

        //恢复逻辑: the tab manager puts the recreated fragments back into their slots.
        currentTab = savedInstanceState.getInt(INDEX_KEY);
        // The tab manager places the recreated fragments back into their slots, and the fragments
        // array is then re-read from it.
        tabManager.restoreTabState(savedInstanceState, fList);
        fragments = tabManager.getFragments();

        isStateRestored = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The pop presenter starts again after a restore, because runStartupTasks is skipped in
        // that case.
        PopPresenter.start(this);
    }

    public void setRefreshTips(MainRefreshTipsModel mTip) {
        if (refreshTipsNumber != null) {
            // Built only once the badge view exists. It starts in state 2 and is dropped to 0 if
            // the kind code is not the news index or refresh is off.
            refreshTipsHelper = new RefreshTipsHelper(mTip.getFirstRefreshTime(), mTip.getFirstRefreshNumber(), mTip.getNextRefreshTime(), mTip.getNextRefreshNumber(), refreshTipsNumber);
            refreshTipsHelper.setState(2); // 启动执行
            if (currentTabKind != MainTabManager.NEWS_INDEX || !isRefreshOpen) {
                refreshTipsHelper.setState(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the start page is pending, this only records the resume and forwards it to the
        // start page.
        if (startPage != null && !startPage.isStartFinished()) {
            hasOnResume = true;
            startPage.onResumeStart();
        } else {
            if (presenter != null) {
                presenter.onStart();
            }
            // The user model is reloaded when it is missing for a known member, or when it belongs
            // to a different member id.
            if ((userModel == null && !TextUtils.isEmpty(memberId)) || (userModel != null && !userModel.getMemberId().equals(memberId))) {
                userModel = AppUtils.getUserModel(this, memberId);
            }
            Set<String> tags = loadMemberTags();
            // The stored member tags are synced for push on every resume after the start page is
            // done.
            PushHelper.syncPushTags(memberId, tags);

            if (!AppUtils.checkLogin(this, false)) {
                tabManager.setMainPointVisible(true);
            }
        }
    }

    public void recordStartTime() {
        // The elapsed-realtime clock and the server clock are captured together so that both start
        // from the same moment.
        cpuResumeTime = SystemClock.elapsedRealtime();
        serverResumeTime = ServerTimeManager.getInstance().currentTimeMillis();
    }

    @android.support.annotation.Nullable
    private Set<String> loadMemberTags() {
        // Returns an empty set when nothing is stored or the JSON gives no list; duplicate tags
        // collapse into one entry.
        Set<String> tags = new HashSet<>();

        String memberTagStr = (String) PrefsHelper.getValue(this, "key_member_tags", "");
        if (TextUtils.isEmpty(memberTagStr)) {
            return tags;
        }

        List<String> tagList = JsonUtils.fromJsonList(memberTagStr, String.class);
        if (tagList == null || tagList.isEmpty()) {
            return tags;
        }

        for (int i = 0; i < tagList.size(); i++) {
            tags.add(tagList.get(i));
        }

        return tags;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override

    protected void onPause() {
        super.onPause();

        // The current tab's usage time is reported only when the screen counts as showing.
        if (DeviceUtils.isActivityShowing()) {
            StatReporter.reportTabUsage(MainActivity.this,currentTab);
        }

        if (startPage != null && !startPage.isStartFinished()) {
            startPage.onPauseStart();
        } else {
            if (presenter != null) {
                presenter.onRelease();
            }
        }
    }

    @Override
    protected void onStop() {
        if (startPage != null && !startPage.isStartFinished()) {
            startPage.pauseStart();
            super.onStop();
        } else {
            super.onStop();
        }
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void showPop(PopItemModel item) {
        // Nothing is shown when the target tab is already current or its button is not on screen.
        // The report service receives action 1 when the bubble is shown and action 2 when it is
        // clicked.
        if (item == null) {
            return;
        }

        final int pos = item.getPos();
        if (currentTab == pos || !tabButtons[pos].isShown()) {
            return;
        }

        Intent intent = new Intent(MainActivity.this, ReportService.class);
        intent.putExtra("field_pop_action", 1);
        intent.putExtra("field_pop_item", item);
        intent.putExtra("field_report_type", 8);
        AppUtils.startServiceSafely(this, intent);

        if (popStub != null) {
            // A ViewStub has a parent only until it is inflated, so the layout, its views and the
            // click listener are set up once; later calls reuse them.
            if (popStub.getParent() != null) {
                popLayout = (LinearLayout) popStub.inflate();
                popText = (TextView) popLayout.findViewById(R.id.amain_text_pop_msg);
                popTriangle = popLayout.findViewById(R.id.amain_view_pop_triangle);
                popLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.handleClick();
                        tabButtons[pos].performClick();

                        Intent intent = new Intent(MainActivity.this, ReportService.class);
                        intent.putExtra("field_pop_action", 2);
                        intent.putExtra("field_pop_item", item);
                        intent.putExtra("field_report_type", 8);
                        AppUtils.startServiceSafely(MainActivity.this, intent);
                    }
                });
            }
        }

        popText.setText(item.getContent());

        PopLayoutRunnable runnable = new PopLayoutRunnable(item);
        // Posting the positioning step makes it run after layout, when the tab's window position
        // and width are known.
        popTriangle.post(runnable);
    }

    @Override
    public void hidePop(PopItemModel item) {
        if (popLayout != null) {
            popLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canShow(PopItemModel item) {
        // True when the user is already on the target tab, or when the visible bubble already
        // carries an equal item.
        if (currentTab == item.getPos()) {
            return true;
        } else if (popLayout != null && popLayout.getVisibility() == View.VISIBLE) {
            Object pM = popLayout.getTag();
            if (pM != null && pM instanceof PopItemModel) {
                return ((PopItemModel) pM).equals(item);
            }
        }
        return false;
    }

    @Override
    public void attachPresenter(PopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // Only the fixed tab ids are routed here; any exception from the tab logic is printed.
        try {
            switch (view.getId()) {
                case R.id.amain_btn_new:
                case R.id.amain_btn_video:
                case R.id.amain_btn_small_video:
                case R.id.amain_btn_find:
                case R.id.amain_btn_attention:
                case R.id.amain_btn_person:
                case R.id.amain_btn_task:
                    onTabClicked(view);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(MainRecommendEvent event) {
        // The switch is recorded only when the helper and the badge view both exist.
        if (refreshTipsHelper != null && refreshTipsNumber != null) {
            if (event.isOpenRefresh()) {
                isRefreshOpen = true;
                refreshTipsHelper.setState(1);
            } else {
                isRefreshOpen = false;
                refreshTipsHelper.setState(0);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(NewsTabFragmentRefreshEvent event) {

        // The tips are shown only on the news kind with refresh turned on.
        if (refreshTipsHelper != null && refreshTipsNumber != null && isRefreshOpen
                && event.isRefresh() && currentTabKind == MainTabManager.NEWS_INDEX) {
            refreshTipsHelper.setState(2); // 显示tips
        }
    }

    @Override
    public String key() {
        // Returns "global" during the start page. After that it returns a name for the news,
        // video, person and small-video tabs, "tab_web" for a web tab, and "root" otherwise.
        if (startPage != null && !startPage.isStartFinished()) {
            return "global";
        }

        String pos = "root";
        if (currentTab == MainTabManager.NEWS_INDEX) {
            pos = "content";
        } else if (currentTab == MainTabManager.VIDEO_INDEX) {
            pos = "video";
        } else if (currentTab == MainTabManager.PERSON_INDEX) {
            pos = "my";
        } else if(currentTab==MainTabManager.SMALL_VIDEO_INDEX){
            pos = "small_video";
        }else if (fragments[currentTab] instanceof WebAddFragment) {
            pos = "tab_web";
        }

        return pos;
    }

    /**
     * Places the bubble text and its triangle over the center of the target tab, using the bottom
     * bar's width for right-side tabs.
     */
    class PopLayoutRunnable implements Runnable {

        PopItemModel popItem;
        int popTabIndex;

        public PopLayoutRunnable(PopItemModel item) {
            this.popItem = item;
            popTabIndex = item.getPos();
        }

        @Override
        public void run() {
            if (MainActivity.this.popLayout == null) {
                return;
            }
            MainActivity.this.popLayout.setTag(popItem);
            MainActivity.this.popLayout.setVisibility(View.VISIBLE);

            int[] location = new int[2];

            Button targetTab = MainActivity.this.tabButtons[popTabIndex];

            targetTab.getLocationInWindow(location);
            int targetX = location[0];
            // For example, a tab at x=540 that is 180 wide gives a midpoint of 630, and with a
            // bottom bar 1080 wide, rightWidth is 450.
            int targetMid = targetX + targetTab.getWidth() / 2;

            int bottomWidth = MainActivity.this.bottomLayout.getWidth();
            int rightWidth = bottomWidth - targetMid;

            LinearLayout.LayoutParams msgP = (LinearLayout.LayoutParams) MainActivity.this.popText.getLayoutParams();
            LinearLayout.LayoutParams triangleP = (LinearLayout.LayoutParams) MainActivity.this.popTriangle.getLayoutParams();

            triangleP.leftMargin = targetMid;
            // Tabs up to VIDEO_INDEX anchor the bubble from the left, with its text starting 20dp
            // left of the midpoint. Later tabs anchor it from the right, and the triangle is
            // mirrored with scaleX -1.
            if (popTabIndex <= MainTabManager.VIDEO_INDEX) {
                MainActivity.this.popLayout.setGravity(Gravity.LEFT);
                msgP.leftMargin = targetMid - ScreenUtils.dp2px(MainActivity.this, 20);
                msgP.rightMargin = 0;
                triangleP.leftMargin = targetMid;
                triangleP.rightMargin = 0;
                MainActivity.this.popTriangle.setScaleX(1f);
            } else {
                MainActivity.this.popLayout.setGravity(Gravity.RIGHT);
                msgP.leftMargin = 0;
                msgP.rightMargin = rightWidth - ScreenUtils.dp2px(MainActivity.this, 20);
                triangleP.leftMargin = 0;
                triangleP.rightMargin = rightWidth;
                MainActivity.this.popTriangle.setScaleX(-1f);
            }
        }
    }

}
