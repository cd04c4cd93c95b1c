package com.norvarel.qukan.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shuzilm.core.Main;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConfig;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.app.AppLifecycle;
import com.norvarel.qukan.core.AsyncTaskBase;
import com.norvarel.qukan.core.ClockSync;
import com.norvarel.qukan.core.GifDownloader;
import com.norvarel.qukan.core.ServerClock;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.event.AnimationEvent;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.MainRecommendEvent;
import com.norvarel.qukan.event.NewsTabFragmentRefreshEvent;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.datasource.db.actions.DbActions;
import com.norvarel.qukan.lib.datasource.db.entity.DbRecord;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.manager.ConfigRefresher;
import com.norvarel.qukan.manager.DialogUtils;
import com.norvarel.qukan.manager.InviteManager;
import com.norvarel.qukan.model.GifAnimModel;
import com.norvarel.qukan.model.LivePopConfigModel;
import com.norvarel.qukan.model.MainRefreshTipsModel;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.model.json.BindWechatConfigModel;
import com.norvarel.qukan.model.json.ColdGlobalConfigModel;
import com.norvarel.qukan.model.json.ColdStartModel;
import com.norvarel.qukan.model.json.EventConfigModel;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.model.json.MsgBoxTipsModel;
import com.norvarel.qukan.model.json.TabModel;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.presenter.LivePopPresenter;
import com.norvarel.qukan.presenter.ViewPresenter;
import com.norvarel.qukan.push.PushDispatcher;
import com.norvarel.qukan.push.helper.PushHelper;
import com.norvarel.qukan.push.helper.PushPreferences;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.push.model.PushItemModel;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.service.AppInstallReportService;
import com.norvarel.qukan.service.ImageTaskService;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.service.SubDotService;
import com.norvarel.qukan.service.WifiReportService;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.BitmapSaver2;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.DeviceUtils2;
import com.norvarel.qukan.utils.H5CacheHelper;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RefreshTipsHelper;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.ad.feeds.FeedsADGetter;
import com.norvarel.qukan.utils.ad.splash.AdLoader;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.view.dialog.RedEnvelopeDialog;
import com.norvarel.qukan.view.fragment.AttentionFragment;
import com.norvarel.qukan.view.fragment.FindFragment;
import com.norvarel.qukan.view.fragment.NewPersonFragment;
import com.norvarel.qukan.view.fragment.NewsFragment;
import com.norvarel.qukan.view.fragment.PersonFragment;
import com.norvarel.qukan.view.fragment.VideosFragment;
import com.norvarel.qukan.view.fragment.WebAddFragment;
import com.norvarel.qukan.view.fragment.base.ChannelRefreshable;
import com.norvarel.qukan.view.fragment.smallvideo.SmallVideoTabFragment;
import com.norvarel.qukan.widgets.LivePopView;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowHelper;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,ViewPresenter.PopView, BottomBarHelper.PlayerEventListener,HttpClient.RequestCallback {
    private static final String INDEX_KEY = "index";
    private static final String TAB_NEWS_KEY = "tab_news";
    private static final String TAB_VIDEO_KEY = "tab_video";
    private static final String TAB_FIND_KEY = "tab_find";
    private static final String TAB_ATTENTION_KEY = "tab_attention";
    private static final String TAB_LIVE_KEY = "tab_live";
    private static final String TAB_WEB_KEY = "tab_web";
    private static final String TAB_SMALL_VIDEO_KEY = "tab_small_video";
    private static final String TAB_PERSON_KEY = "tab_person";
    private static final String TAB_ACTIVITY_KEY = "tab_activity";
    private static final String TAB_COUNT_KEY = "tab_count";
    private static final int TAB_LIMIT = 10;
    public static final int TAB_ID_BASE = 1717962240;
    public static final String BIND_WX_REWARD_FLAG = "bind_wx_reward";
    public static final String WIFI_REPORT_FLAG = "wifi_report";

    public static int newsTabIndex = 0;
    public static int videoTabIndex = 1;
    public static int findTabIndex = 2;
    public static int attentionTabIndex = 3;
    public static int personTabIndex = 4;
    public static int smallVideoTabIndex = 5; // 小视频tab的位置
    public static int liveTabIndex = 6;
    public static int activityTabIndex = 7;
    public static int webTabIndex = 8;
    public static int tabCount = 9;
    private int currentTab = 0;
    private Fragment[] fragments;
    private Button[] tabButtons;
    private LinearLayout bottomLayout;
    //我的小红点
    private View pdotView;
    //pop
    private ViewStub popStub;
    private LivePopView livePopView;
    private LinearLayout popLayout;
    private TextView popText;
    private View popTriangle;
    //open ad
    private LinearLayout adContent;
    private RelativeLayout adParent;

    private boolean isStateRestored;
    private long lastBackPressTime;      //点击返回键显示退出提示的时间
    private boolean isMineAuth;        //标记是否是我的需要授权
    private boolean isFirstStart;

    private UserModel userModel;

    private ProgressDialog progressDialog;

    private ViewPresenter presenter;
    private LivePopPresenter livePopPresenter;
    private boolean hasOnResume;

    private List<TabModel> tabModels;

    private String newsPushList;        //通知栏新闻推送列表
    private List<PushItemModel> pushList;       //推送列表
    private boolean showNewPerson;
    private String webTabUrl;

    private RefreshTipsHelper refreshTipsHelper; // 刷新Tips 控制者
    private boolean isRefreshOpen = true;// 记录推荐刷新是否开启
    private String smallVideoTabName = "小视频";
    private String homeTabName = "首页";
    private String contentTabName = "头条";
    private int currentTabKind; // 当前选中的tab类型

    //统一刷新的number
    public TextView refreshTipsNumber;

    StartPage startPage;

    @Override
    public int getPageId() {
        return 8002;
    }

    @Override
    public void initData() {
    }

    final void loadSavedState() {
        isMineAuth = (Boolean) SpUtils.get(this, "key_is_mine_auth", false);
        showNewPerson = (Boolean) SpUtils.get(this, "key_is_show_new_person", false);
        newsPushList = (String) PushPreferences.get(this, "field_news_push_list", "");
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (!TextUtils.isEmpty((String) SpUtils.get(this, "key_tab_menus", ""))) {
            tabModels = createDefaultTabs();
            Collections.sort(tabModels);
            tabCount = tabModels.size();
        }
        Intent intent = getIntent();
        if (intent != null) {
            isFirstStart = intent.getBooleanExtra("field_is_first_start", false);
        }
    }

    /**
     * 补全配置中缺少的tab
     */
    private void appendMissingTabs() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < tabModels.size(); i++) {
            keys.add(tabModels.get(i).getKey());
        }
        List<String> allKeys = new ArrayList<>();
        allKeys.add("content");
        allKeys.add("video");
        allKeys.add("discover");
        allKeys.add("wemedia");
        allKeys.add("my");
        allKeys.add("tjcs");
        allKeys.add("activity");
        allKeys.add("web");
        allKeys.add("small_video");
        if (!keys.containsAll(allKeys)) {
            for (int i = 0; i < allKeys.size(); i++) {
                String key = allKeys.get(i);
                if (!keys.contains(key)) {
                    tabModels.add(new TabModel(key));
                }
            }
        }
    }

    @Override
    protected void setListeners() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initWidgets() {

        if (startPage == null || !startPage.isStartFinished()) {
            startPage = new StartPage();
            startPage.initView(this, (ViewStub) findViewById(R.id.amian_viewstup_start), new MainStartCallback(this));
        } else {
            Logger.e("start page has finish");
            loadSavedState();
            initViews();
        }
    }

    /**
     * 重置 main tab使用计时
     */
    public void resetTabTimer() {
        Logger.d("resetTimeForStart", "重置main tab使用计时");
        StatsReporter.startTabTiming(MainActivity.this, currentTab);

    }

    /**
     * 通知主界面fragment重置时间
     */
    public void resetFragmentTime() {
        Logger.d("resetTimeForStart", "main通知newsFragment重置时间");
        if (fragments != null) {
            Fragment fragment = fragments[currentTab];
            if (fragment != null) {
                if (fragment instanceof NewsFragment) {
                    ((NewsFragment) fragment).resetReadTime();
                }
                if (fragment instanceof VideosFragment) {
                    ((VideosFragment) fragment).resetReadTime();
                }
                if (fragment instanceof PersonFragment) {
                    ((PersonFragment) fragment).resetReadTime();
                }

            }
        }
    }

    public boolean isStartPageFinished() {
        return startPage == null || startPage.isStartFinished();
    }

    public StartPage getStartPage() {
        return startPage;
    }

    final void initViews() {
        pdotView = findViewById(R.id.amain_view_pdot);

        refreshTipsNumber = (TextView) findViewById(R.id.tv_refresh_tip_number);
        //底部tab栏
        bottomLayout = (LinearLayout) findViewById(R.id.amain_view_bottom);

        //pop提示语
        popStub = (ViewStub) findViewById(R.id.amain_viewstup_pop);

        //直播视图
        livePopView = (LivePopView) findViewById(R.id.amain_view_live_pop);

        //开屏广告视图
        adContent = (LinearLayout) findViewById(R.id.amain_view_open_ad_content);
        adParent = (RelativeLayout) findViewById(R.id.amain_view_open_ad_parent);

        if (tabModels == null || tabModels.size() == 0) {
            tabModels = createDefaultTabs();
        }

        if (tabModels != null && tabModels.size() > 0) {
            buildTabs(tabModels);
        } else {
            //初始化tab
            tabButtons = new Button[tabCount];
            tabButtons[newsTabIndex] = (Button) findViewById(R.id.amain_btn_new);
            tabButtons[videoTabIndex] = (Button) findViewById(R.id.amain_btn_video);
            tabButtons[findTabIndex] = (Button) findViewById(R.id.amain_btn_find);
            tabButtons[attentionTabIndex] = (Button) findViewById(R.id.amain_btn_attention);
            tabButtons[liveTabIndex] = (Button) findViewById(R.id.amain_btn_live);
            tabButtons[webTabIndex] = (Button) findViewById(R.id.amain_btn_web);
            tabButtons[personTabIndex] = (Button) findViewById(R.id.amain_btn_person);
            tabButtons[activityTabIndex] = (Button) findViewById(R.id.amain_btn_activtiy);
            tabButtons[smallVideoTabIndex] = (Button) findViewById(R.id.amain_btn_small_video);
            for (Button b : tabButtons) {
                if (b == null) {
                    MobclickAgent.reportError(AppContext.getInstance(), "tab is null");
                    continue;
                }
                b.setOnClickListener(this);
            }
        }

        if (fragments == null) {
            if (showNewPerson) {
                fragments = new Fragment[]{NewsFragment.newInstance(isFirstStart), new VideosFragment(), new FindFragment(), new AttentionFragment(), new NewPersonFragment(), SmallVideoTabFragment.newInstance("littlevideo")};
            } else {
                fragments = new Fragment[]{NewsFragment.newInstance(isFirstStart), new VideosFragment(), new FindFragment(), new AttentionFragment(), new PersonFragment(), SmallVideoTabFragment.newInstance("littlevideo")};
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //确定初始tab：第一个可见的tab
        for (int i = 0; i < tabButtons.length; i++) {
            if (tabButtons[i].getVisibility() == View.VISIBLE) {
                currentTab = i;
                break;
            }
        }

        Fragment currentFragment = fragments[currentTab];
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.amain_fragment_container, currentFragment, currentFragment.getClass().getSimpleName());
        }

        for (Fragment f : fragments) {
            if (f == null) {
                continue;
            }
            if (f.isAdded()) {
                transaction.hide(f);
            }
        }

        transaction.show(currentFragment).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        tabButtons[currentTab].setSelected(true);
        if (currentTab == newsTabIndex) {
            tabButtons[currentTab].setText("刷新");
        }
        StatsReporter.startTabTiming(this, currentTab);
        SpUtils.put(MainActivity.this, "key_selected_tab", 0);
    }

    private List<TabModel> createDefaultTabs() {

        List<TabModel> tabs = new ArrayList<>();
        TabModel firstTab = new TabModel("video");
        firstTab.setName("首页");
        firstTab.setShow(1);
        firstTab.setIndex(0);

        TabModel secondTab = new TabModel("small_video");
        secondTab.setName("小视频");
        secondTab.setShow(1);
        secondTab.setIndex(1);

        TabModel thirdTab = new TabModel("my");
        thirdTab.setName("我的");
        thirdTab.setShow(1);
        thirdTab.setIndex(2);

        tabs.addAll(Arrays.asList(firstTab, secondTab, thirdTab));
        return tabs;

    }

    private void buildTabs(List<TabModel> tabModels) {
        {
            bottomLayout.removeAllViews();
            tabButtons = new Button[tabModels.size()];
            if (fragments == null) {
                fragments = new Fragment[tabModels.size()];
            }
            try {
                if (fragments.length != tabModels.size()) {
                    fragments = Arrays.copyOf(fragments, tabModels.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Integer> idMap = new HashMap<>();
            Map<String, Fragment> fragmentMap = new HashMap<>();
            idMap.put("content", R.id.amain_btn_new);
            fragmentMap.put("content", NewsFragment.newInstance(isFirstStart));

            idMap.put("video", R.id.amain_btn_video);
            fragmentMap.put("video", new VideosFragment());

            idMap.put("small_video", R.id.amain_btn_small_video);
            fragmentMap.put("small_video", SmallVideoTabFragment.newInstance("littlevideo"));

            idMap.put("discover", R.id.amain_btn_find);
            fragmentMap.put("discover", new FindFragment());

            idMap.put("wemedia", R.id.amain_btn_attention);
            fragmentMap.put("wemedia", new AttentionFragment());

            idMap.put("my", R.id.amain_btn_person);
            if (showNewPerson) {
                fragmentMap.put("my", new NewPersonFragment());
            } else {
                fragmentMap.put("my", new PersonFragment());
            }

            idMap.put("tjcs", R.id.amain_btn_live);

            idMap.put("web", R.id.amain_btn_web);

            idMap.put("activity", R.id.amain_btn_activtiy);
            fragmentMap.put("activity", new WebAddFragment());

            for (int i = 0; i < tabModels.size(); i++) {
                TabModel tab = tabModels.get(i);
                Integer id = idMap.get(tab.getKey());
                if (id == null) {
                    id = TAB_ID_BASE + i;
                }
                Logger.d("tabSetting","初始化layout："+tab.getKey());
                //直播入口的布局不一样
                RelativeLayout l = (RelativeLayout) LayoutInflater.from(this).inflate("tjcs".equals(tab.key)?R.layout.item_main_live_tab:R.layout.item_main_tab, bottomLayout, false);
                Button b = (Button)((ViewGroup)l.getChildAt(0)).getChildAt(0);
                if ("web".equals(tab.getKey())) {
                    webTabUrl = tab.getUrl();
                }
                if ("my".equals(tab.getKey())) {
                    pdotView = ((ViewGroup)l.getChildAt(1)).getChildAt(0);
                } else if ("content".equals(tab.getKey())) {   // 首页的刷新tips
                    refreshTipsNumber = (TextView) LayoutInflater.from(this).inflate(R.layout.view_main_fresh_tips_number, null);
                    ((FrameLayout) l.getChildAt(0)).addView(refreshTipsNumber);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    lp.setMargins(DensityUtils.dp2px(10f), DensityUtils.dp2px(6f), 0, 0);
                    refreshTipsNumber.setLayoutParams(lp);
                }
                if(!"tjcs".equals(tab.key)){
                    b.setText(tab.getName());
                }
                b.setId(id);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            onTabClicked(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                bottomLayout.addView(l);
                if (fragments[i] != null || ("tjcs".equals(tab.getKey()) && "web".equals(tab.getKey()))) {
                    continue;
                }
                Fragment f = fragmentMap.get(tab.getKey());
                if (f == null) {
                    f = new WebAddFragment();
                }
                Bundle args;
                if(f.getArguments() != null){
                    args = f.getArguments();
                } else{
                    args = new Bundle();
                }
                args.putString("field_url",tab.getUrl());
                f.setArguments(args);
                fragments[i] = f;
            }

            for (int i = 0; i < tabModels.size(); i++) {
                ViewGroup l = (ViewGroup) bottomLayout.getChildAt(i);
                TabModel tab = tabModels.get(i);
                l.setVisibility(tab.getShow() == 1 ? View.VISIBLE : View.GONE);
                Button b = tabButtons[i] = (Button) ((ViewGroup)l.getChildAt(0)).getChildAt(0);
                b.setVisibility(tab.getShow() == 1 ? View.VISIBLE : View.GONE);
                if ("content".equals(tab.getKey())) {
                    newsTabIndex = i;
                    if (!TextUtils.isEmpty(tab.getName())) {
                        contentTabName = tab.getName();
                    }
                } else if ("video".equals(tab.getKey())) {
                    videoTabIndex = i;
                } else if ("discover".equals(tab.getKey())) {
                    findTabIndex = i;
                } else if ("wemedia".equals(tab.getKey())) {
                    attentionTabIndex = i;
                } else if ("tjcs".equals(tab.getKey())) {
                    liveTabIndex = i;
                } else if ("web".equals(tab.getKey())) {
                    webTabIndex = i;
                } else if ("small_video".equals(tab.getKey())) {
                    smallVideoTabIndex = i;
                } else if ("my".equals(tab.getKey())) {
                    personTabIndex = i;
                } else if ("activity".equals(tab.getKey())) {
                    activityTabIndex = i;
                }
            }

            new TabIconLoadTask(tabButtons, tabModels).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            handleIntentExtras(intent.getExtras());
        }
    }

    private void handleIntentExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.containsKey("field_user_style")) {  //用户画像加标签
            memberId = AccountManager.getInstance().getUser(getApplicationContext()).getMemberId();

            if (TextUtils.isEmpty(memberId)) {
                return;
            }
            userModel = StringUtils.getUserModel(this, memberId);
            if (userModel == null) {
                userModel = new UserModel();
                userModel.setMemberId(memberId);
            }
            userModel.setTag(String.valueOf(extras.getInt("field_user_style")));
            requestMemberTagConfig();
        }

        if (extras.containsKey("field_target_tab")) {
            int targetTab = extras.getInt("field_target_tab", 0);
            if (tabButtons == null) {
                return;
            }
            if (tabButtons.length <= targetTab || tabButtons[targetTab] == null) {
                return;
            }
            tabButtons[targetTab].performClick();

            Fragment f = fragments[targetTab];
            if (extras.containsKey("field_clean") && f instanceof ChannelRefreshable) {
                ((ChannelRefreshable) f).clearData();
            }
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
                PushDispatcher.dispatch(this, "push", extras, jPushModel, null);
            }
            //应用内消息跳转
            if (extras.containsKey("com.norvarel.qukan.EXTRA_EXTRA")) {
                String extraMsg = extras.getString("com.norvarel.qukan.EXTRA_EXTRA");
                if (TextUtils.isEmpty(extraMsg)) {
                    return;
                }
                JPushModel pushModel = JsonUtils.fromJson(extraMsg, JPushModel.class);
                if (pushModel == null) {
                    return;
                }
                PushDispatcher.dispatch(this, "push", extras, pushModel, null);
            }
            //获得红包
            if (extras.containsKey("field_open_gift")) {
                String fieldOpenGift = extras.getString("field_open_gift");
                String gift = extras.getString("field_gift_desc");
                final RedEnvelopeDialog dialog = new RedEnvelopeDialog(this, true);
                dialog.setData(fieldOpenGift, gift, null, null);
                dialog.setOnCloseListener(dialog::dismiss);
                DialogUtils.showDialog(this, dialog);
            }

            String destination = getIntent().getStringExtra("_destination");
            if (!TextUtils.isEmpty(destination)) {
                handleDestination(destination);
                getIntent().getExtras().putString("_destination", "");
            }

            String fragmentName = getIntent().getStringExtra("_fragment");
            if (!TextUtils.isEmpty(fragmentName)) {
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> navigateToFragment(fragmentName));
            }

            if(extras.containsKey("field_url")){
                String url = extras.getString("field_url");
                Bundle bd = new Bundle();
                url = UrlBuilder.appendParams(this, url);
                bd.putString("field_url", url);
                openActivity(WebActivity.class, bd);
            }
        }
    }

    final void navigateToFragment(String fragmentName) {
        selectTabByFragmentName(fragmentName);
    }

    /**
     * 通过fragment名进行切换，切换到指定tab
     */
    private void selectTabByFragmentName(String fragmentName) {
        boolean fragmentNameExist = false;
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
        SpUtils.put(MainActivity.this, "key_selected_tab", tabIndex);
        org.greenrobot.eventbus.EventBus.getDefault().post(new CheckTabEvent(tabIndex));
        switchToTab(tabIndex);
    }

    @Override
    public void doAfterInit() {
        if (startPage != null && !startPage.isStartFinished()) {
            startPage.startSplash(this);
            startBackgroundServices();
        } else {
            if (!isStateRestored) {
                EventTracker.onMainReady(this);
                startBackgroundServices();
                runStartupTasks();
            }
        }
    }

    final void runStartupTasks() {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        io.reactivex.Observable.just(newsPushList == null ? "" : newsPushList)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(MainActivity::isNonEmptyString)
                .map(MainActivity::parsePushList)
                .filter(MainActivity::isNonEmptyList)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showPushNotification, Throwable::printStackTrace);

        if ((Boolean) SpUtils.get(this, "key_next_open_inno", true)) {
            initInnoSdk();
        }

        InviteManager.getInstance().check(this);

        if (tabButtons == null) {
            MobclickAgent.reportError(this, new IllegalStateException("mTabs is null:hasOnResume=" + hasOnResume));
        } else {
            tabButtons[currentTab].setSelected(true);
            if (getIntent() != null) {
                handleIntentExtras(getIntent().getExtras());
            }

            ViewPresenter.bind(this);
            LivePopPresenter.bind(livePopCallback);
            StatsReporter.reportEvent(8002, 601, ScreenUtils.getScreenInfo(this));
            if (!ClockSync.isSynced()) {
                ClockSync.getInstance().sync(null);
            }

            Fragment cf = fragments[currentTab];
            if (cf != null) {
                if (cf instanceof NewsFragment) {
                    ((NewsFragment) cf).onStartupFinished();
                }
            }
            requestEventConfig();
        }


    }

    static boolean isNonEmptyString(String pushList) throws Exception {
        return !TextUtils.isEmpty(pushList);
    }

    static List parsePushList(String str) throws Exception {
        return JsonUtils.fromJsonList(str, PushItemModel.class);
    }

    static boolean isNonEmptyList(List list) throws Exception {
        return list != null && !list.isEmpty();
    }

    private void showPushNotification(List<PushItemModel> pushList) throws Exception {
        if (!ActivityUtils.isAlive(this) ) {
            return;
        }
        Bundle bundle = new Bundle();
        //展示通知栏
        PushItemModel pushItemModel = pushList.get(0);
        JPushModel pushModel = pushItemModel.getPushModel();
        int top = pushItemModel.getTop();

        if (AppContext.getInstance() != null && pushModel != null) {
            bundle.putParcelable("field_target_jpush_model", pushModel);
            AppContext.getInstance().notifyPush(pushModel, pushItemModel.getPushId(), top, pushModel.getTitle(), bundle);
        }
    }

    public void startBackgroundServices() {
        //检测服务器上是否支持上报wifi数据
        requestBindWechatReward(WIFI_REPORT_FLAG);

        Intent intent = new Intent(this, SubDotService.class);
        StringUtils.startService(this, intent);

        if (!TextUtils.isEmpty(memberId)) {
            userModel = StringUtils.getUserModel(this, memberId);
            StringUtils.startService(this, new Intent(this, ImageTaskService.class));
        }

        StatsReporter.reportEvent(8002, 601, ScreenUtils.getScreenInfo(this));
        io.reactivex.Observable.create(this::saveLocalUserData)
                .delay(2, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(this::initAppLifecycle, Throwable::printStackTrace);
    }

    private void initAppLifecycle(Integer i) throws Exception {
        AppLifecycle.getInstance().init(this);
    }

    /**
     * 保存本地相关信息
     */
    private void saveLocalUserData(io.reactivex.ObservableEmitter<Integer> emitter) {
        try {
            Context context = getApplicationContext();
            DbActions dbActions = AccountManager.getDataSource(context).getDbActions();
            DbRecord record = new DbRecord();
            record.time = ServerClock.getInstance().getSyncedTime();
            record.memberId = AccountManager.getInstance().getUser(context).getMemberIdOrZero();
            dbActions.insert(record);
            emitter.onNext(1);
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTabClicked(View view) {
        int tab = -1;
        switch (view.getId()) {
            case R.id.amain_btn_new:
                StatsReporter.reportClick(8002, 201);
                tab = newsTabIndex;
                currentTabKind = 0;
                break;
            case R.id.amain_btn_video:
                StatsReporter.reportClick(8002, 202);
                tab = videoTabIndex;
                currentTabKind = 1;
                break;
            case R.id.amain_btn_small_video:
                StatsReporter.reportClick(8002, 214);
                tab = smallVideoTabIndex;
                currentTabKind = 5;
                break;
            case R.id.amain_btn_find:
                StatsReporter.reportClick(8002, 203);
                tab = findTabIndex;
                currentTabKind = 2;
                break;
            case R.id.amain_btn_attention:
                StatsReporter.reportClick(8002, 204);
                tab = attentionTabIndex;
                currentTabKind = 3;
                break;
            case R.id.amain_btn_live:
                return; // 直播tab点击不处理
            case R.id.amain_btn_web:
                StatsReporter.reportClick(8002, 213);
                tab = webTabIndex;
                currentTabKind = 7;
                if (!TextUtils.isEmpty(webTabUrl)) {
                    WebActivity.start(this, UrlBuilder.appendParams(this, webTabUrl));
                }
                return;
            case R.id.amain_btn_person:
                StatsReporter.reportClick(8002, 205);
                tab = personTabIndex;
                currentTabKind = 4;
                if (isMineAuth && !StringUtils.checkLogin(this)) {
                    return;
                }
                break;
            case R.id.amain_btn_activtiy:
                StatsReporter.reportClick(8002, 216);
                tab = activityTabIndex;
                currentTabKind = 6;
                break;
            default:
                currentTabKind = 9;
                tab = view.getId() - TAB_ID_BASE;
                break;
        }
        updateFloatingWindow();// 点击切换时更新浮层的位置
        Logger.e("TAG","checkTab -->"+currentTabKind);
        SpUtils.put(MainActivity.this, "key_selected_tab", currentTabKind);
        switchToTab(tab);
        org.greenrobot.eventbus.EventBus.getDefault().post(new CheckTabEvent(currentTabKind)); // 转换主tab
        // 点击切换时控制刷新tips的状态
        if (refreshTipsHelper != null) {
            if (tab == newsTabIndex) {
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
        if (presenter != null) {
            presenter.onTabChanged(tab);
        }
        if (livePopPresenter != null) {
            livePopPresenter.onTabChanged(tab);
        }
        if (fragments == null) {
            return;
        }
        if (fragments[tab] == null) {
            return;
        }
        // 重复点击tab时不进行fragment切换
        if (currentTab == tab) {
            if (fragments[tab] instanceof ChannelRefreshable) {
                ((ChannelRefreshable) fragments[tab]).refresh();
            }
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }

        if (!fragments[tab].isAdded()) {
            transaction.add(R.id.amain_fragment_container, fragments[tab]);
        }

        fragments[tab].onHiddenChanged(false);
        transaction.show(fragments[tab]).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        if(tabButtons != null){
            tabButtons[currentTab].setSelected(false);
            tabButtons[tab].setSelected(true);
            StatsReporter.endTabTiming(MainActivity.this, currentTab); // 之前tab时长上报
            StatsReporter.startTabTiming(MainActivity.this, tab);
            currentTab = tab;

            refreshTabFragment();
            setTabAnimating(tabButtons[currentTab], false);
            tabButtons[videoTabIndex].setText(currentTab == videoTabIndex ? "刷新" : homeTabName); // 对视频tab 特殊处理下显示
            tabButtons[smallVideoTabIndex].setText(currentTab == smallVideoTabIndex ? "刷新" : smallVideoTabName); // 对视频tab 特殊处理下显示
            DialogUtils.getInstance().attach(this);

        }

    }

    private void setTabAnimating(Button b, boolean animating) {
        Drawable[] ds = b.getCompoundDrawables();
        if (ds[1] == null) {
            return;
        }
        Drawable d = ds[1].getCurrent();
        if (d instanceof Animatable) {
            Animatable aD = (Animatable) d;
            if (animating) {
                aD.start();
            } else {
                aD.stop();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        if (startPage != null && !startPage.isStartFinished() && startPage.onPermissionResult(requestCode, permissions, grantResults)) {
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
        if (event.getSelectTab() == AnimationEvent.NEWS) {
            button = tabButtons[newsTabIndex];
        }
        if (event.getSelectTab() == AnimationEvent.VIDEO) {
            button = tabButtons[videoTabIndex];
        }

        if (button != null) {
            if (event.isShowAnimation()) {
                setTabAnimating(button, true);
            } else {
                setTabAnimating(button, false);
            }
        }
    }

    public void refreshTabFragment() {
        if (fragments[currentTab] != null) {
            Fragment f = fragments[currentTab];
            if (!f.isAdded()) {
                return;
            }
            if (currentTab == personTabIndex || currentTab == attentionTabIndex) {
                ((ChannelRefreshable) fragments[currentTab]).refresh();
            }
        }
    }

    @Override
    public void onBack(View v) {
        if (fragments != null) {
            Fragment f = fragments[currentTab];
            if (f instanceof WebAddFragment) {
                ((WebAddFragment) f).onBack();
                return;
            }
        }
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (startPage != null && !startPage.isStartFinished() && startPage.onKeyBack(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewGroup rootViewGroup = (ViewGroup) findViewById(android.R.id.content);
            if (rootViewGroup.findViewById(R.id.rl_content) != null) {
                return false;
            }
            if (currentTab != 0) {
                Fragment f = fragments[currentTab];
                if (f instanceof WebAddFragment && ((WebAddFragment) f).handleBack()) {
                    return true;
                }
                tabButtons[0].performClick();
                return true;
            }

            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(this, "再按一次退出球球视频");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                DialogUtils.getInstance().release();
                EventTracker.exitApp();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean showPersonDot;

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        if (event.isMemberInfo()) {
            showPersonDot = true;
        } else {
            showPersonDot = false;
        }
        Fragment fragment = fragments[personTabIndex];
        if (fragment != null && fragment.isAdded()) {
            if (fragment instanceof NewPersonFragment) {
                ((NewPersonFragment) fragment).setMessageDot(event.isMessage());
            } else if (fragment instanceof PersonFragment) {
                ((PersonFragment) fragment).setMessageDot(event.isMessage());
            }
        }

        //“我的”小红点
        if (TextUtils.isEmpty(memberId)) {
            pdotView.setVisibility(View.GONE);
        } else {
            List<MemberInfoMenuModel> mList = event.getmList();
            List<MemberInfoMenuModel> mDotList = new ArrayList<>();
            if (mList != null && !mList.isEmpty()) {
                for (int i = 0; i < mList.size(); i++) {
                    MemberInfoMenuModel model = mList.get(i);
                    if (model.getRed_dot() != null) {
                        long startTime = Long.parseLong(model.getRed_dot().getStart_time()) * 1000;
                        long endTime = Long.parseLong(model.getRed_dot().getEnd_time()) * 1000;
                        long currentTime = ServerClock.getInstance().getCurrentTime();
                        long hasClickTime = (long) SpUtils.get(MainActivity.this, "key_menu_click_time" + model.getKey() + memberId, 0L);
                        if (startTime < currentTime && currentTime < endTime) {
                            if (hasClickTime > startTime)
                                model.setShowDot(false);
                            else
                                model.setShowDot(true);
                        } else {
                            model.setShowDot(false);
                        }
                        mDotList.add(model);
                    }
                }
            }
            if (mDotList != null && !mDotList.isEmpty()) {
                for (int i = 0; i < mDotList.size(); i++) {
                    if (mDotList.get(i).isShowDot()) {
                        showPersonDot = true;
                        break;
                    }
                }
            }
            if (showPersonDot) {
                pdotView.setVisibility(View.VISIBLE);
            } else {
                pdotView.setVisibility(View.GONE);
            }
        }
    }

    /**********************************向服务端请求配置信息*********************************/
    private void requestBindWechatReward(String type) {
        HttpClient.get(MainActivity.this, 37, RequestParams.newInstance().append("type", type).append("token", DeviceUtils2.getToken(this)).build(), MainActivity.this, false);
    }

    private void requestMemberTagConfig() {
        HttpClient.post(MainActivity.this, 28, RequestParams.newInstance().append("token", DeviceUtils2.getToken(this)).append("mtag_id", userModel.getTag()).build(), MainActivity.this, true);
    }

    private void requestClientConfig() {
        String token = DeviceUtils2.getToken(this);
        RequestParams builder = RequestParams.newInstance().append("client_version", DeviceUtils2.getVersionName())
                .append("device", DeviceUtils2.getDeviceCode(this));
        if (!TextUtils.isEmpty(token)) {
            builder.append("token", token);
        }
        HttpClient.get(MainActivity.this, 79, builder.build(), MainActivity.this);
    }

    private void requestEventConfig() {
        String token = DeviceUtils2.getToken(this);
        RequestParams builder = RequestParams.newInstance().append("version", DeviceUtils2.getVersionName())
                .append("deviceCode", DeviceUtils2.getDeviceCode(this));
        if (!TextUtils.isEmpty(token)) {
            builder.append("token", token);
        }
        HttpClient.get(MainActivity.this, 99, builder.build(), MainActivity.this);
    }

    /**
     * 更新浮层活动配置 （联动）
     */
    public void refreshFloatingEntry(String fragmentType) {
        if (FloatingWindowManager.getInstance().needRefresh(fragmentType)) {
            requestEventConfig();
        }
    }

    @Override
    public void onResponse(boolean success, int whatCode, int errorCode, String reason, Object result) {
        if (errorCode == 37) {
            handleWifiReportConfig(success, whatCode, (BindWechatConfigModel) result);
        } else if (errorCode == 28) {
            handleWeixinKeyResult(success, whatCode, reason, result);
        } else if (errorCode == 79) {
            // 处理冷启动
            handleColdStart(success, whatCode, reason, result);
        } else if (errorCode == 99) {
            // 处理活动配置
            handleEventConfig(success, whatCode, reason, (EventConfigModel) result);
        }
    }

    private void handleEventConfig(boolean success, int whatCode, String reason, EventConfigModel result) {

        if (success && whatCode == 0) { // 成功
            try {
                if (result.getRed_envelope() == null || result.getRed_envelope().getEnable() != 1) {
                    FloatingWindowManager.getInstance().dismiss();
                } else {// 红包活动是开启的
                    result.getRed_envelope().setServerTime(ServerClock.getInstance().getCurrentTime() / 1000);// 设置一次服务器时间 做阅读时间
                    // 全局显示
                    if (result.getRed_envelope().getStageBean().getLocations().contains("global") && FloatingWindowHelper.hasOverlayPermission(this)
                            ) {
                        FloatingWindowManager.getInstance().setConfig(result).showGlobal(MainActivity.this);
                    }else{
                        FloatingWindowManager.getInstance().setConfig((result)).showInPage(this);

                        updateFloatingWindow();// 是第一次就需要主动添加view
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleColdStart(boolean success, int whatCode, String reason, Object result) {
        if (success && whatCode == 0) {
            // 正常
            ColdStartModel coldStartModel = (ColdStartModel) result;
            if (coldStartModel.memberCity != null)
                DeviceUtils2.saveMemberCity(this, coldStartModel.memberCity);
            SpUtils.put(MainActivity.this, "key_is_first_login_1", coldStartModel.isFirst);
            //保存红包的Url
            String redpacketUrl = coldStartModel.redPackageUrl;
            if (!TextUtils.isEmpty(redpacketUrl)) {
                SpUtils.put(MainActivity.this, "key_redpackage_url", redpacketUrl);
            }
            Intent intent = new Intent(MainActivity.this, AppInstallReportService.class);
            // 上报后台下载安装app的结果包名
            if (coldStartModel.appInstall != null && !coldStartModel.appInstall.isEmpty()) {
                SpUtils.put(MainActivity.this, "key_check_package_name", JsonUtils.toJson(coldStartModel.appInstall));
                intent.putStringArrayListExtra("field_app_list", (ArrayList<String>) coldStartModel.appInstall);
            }
            if (coldStartModel.appReportInfo != null) {
                //配置事件上报开始时间
                SpUtils.put(MainActivity.this, "key_app_install_time", coldStartModel.appReportInfo.getStart_time());
                //配置事件上报总开关
                SpUtils.put(MainActivity.this, "key_is_app_install_report", coldStartModel.appReportInfo.isEnable());

                if (coldStartModel.appReportInfo.isEnable()) {
                    intent.putExtra("key_app_install_time", coldStartModel.appReportInfo.getStart_time());
                }
            }
            StringUtils.startService(MainActivity.this, intent);
            if (coldStartModel.shareInvite != null)
                StringUtils.saveShareInvite(this, coldStartModel.shareInvite);
            if (coldStartModel.mPersonReadTime != null) {
                SpUtils.put(MainActivity.this, "person_read_time_is_show", coldStartModel.mPersonReadTime.isOpen == 1);
                SpUtils.put(MainActivity.this, "person_read_time_title", coldStartModel.mPersonReadTime.text);
                SpUtils.put(MainActivity.this, "person_read_time_url", coldStartModel.mPersonReadTime.url);
                SpUtils.put(MainActivity.this, "person_read_time_icon_url", coldStartModel.mPersonReadTime.iconUrl);
            }
            if (coldStartModel.globalConfig != null) {
                saveGlobalConfig(coldStartModel);
            }
            List<String> tagsList = coldStartModel.memberTags;
            if (tagsList != null && !tagsList.isEmpty()) {
                SpUtils.put(MainActivity.this, "key_member_tags", JsonUtils.toJson(tagsList));
            } else {
                SpUtils.put(MainActivity.this, "key_member_tags", "");
            }

            //h5缓存
            H5CacheHelper.getInstance().setUrlCache(coldStartModel.h5UrlCache);

            if (coldStartModel.adCacheConfig != null) {
                FeedsADGetter.getInstance().setNoCacheAD(coldStartModel.adCacheConfig.noCacheAD);

                SpUtils.put(MainActivity.this, "key_config_ad_expire", coldStartModel.adCacheConfig.expire);
            }

            //消息盒子提示语
            MsgBoxTipsModel msgBoxTips = coldStartModel.msgBoxTips;
            if (msgBoxTips != null && !TextUtils.isEmpty(msgBoxTips.getMsg())) {
                SpUtils.put(MainActivity.this, "key_msg_box_tips_content", msgBoxTips.getMsg());
                SpUtils.put(MainActivity.this, "key_msg_box_tips_url", msgBoxTips.getUrl());
            } else {
                SpUtils.put(MainActivity.this, "key_msg_box_tips_content", "");
                SpUtils.put(MainActivity.this, "key_msg_box_tips_url", "");
            }
            //头条-列表
            if (coldStartModel.articleListUnLike != null) {
                SpUtils.put(MainActivity.this, "key_dislike_article_list", JsonUtils.toJson(coldStartModel.articleListUnLike));
            }
            //头条-详情
            if (coldStartModel.articleDetailUnLike != null) {
                SpUtils.put(MainActivity.this, "key_dislike_article_detail", JsonUtils.toJson(coldStartModel.articleDetailUnLike));
            }
            //视频-列表
            if (coldStartModel.videoListUnLike != null) {
                SpUtils.put(MainActivity.this, "key_dislike_video_list", JsonUtils.toJson(coldStartModel.videoListUnLike));
            }
            //视频-详情
            if (coldStartModel.videoDetailUnLike != null) {
                SpUtils.put(MainActivity.this, "key_dislike_video_detail", JsonUtils.toJson(coldStartModel.videoDetailUnLike));
            }
            //邀请流程配置
            if (coldStartModel.inviteConfigModel != null) {
                SpUtils.put(MainActivity.this, "key_invite_config", JsonUtils.toJson(coldStartModel.inviteConfigModel));
            }
            //登录前展示位置配置
            if (coldStartModel.loginShowIndexModel != null) {
                SpUtils.put(MainActivity.this, "key_login_show_index", JsonUtils.toJson(coldStartModel.loginShowIndexModel));
            }

            MainRefreshTipsModel mTip = coldStartModel.globalConfig != null ? coldStartModel.globalConfig.getMainRefreshTipsModel() : null;

            if (mTip != null && mTip.getOpenRefreshSwitch() == 1) {
                refreshTipsHelper = new RefreshTipsHelper(mTip.getFirstRefreshTime(), mTip.getFirstRefreshNumber(), mTip.getNextRefreshTime(), mTip.getNextRefreshNumber(), refreshTipsNumber);
                refreshTipsHelper.setState(2); // 启动执行
                if (currentTabKind != newsTabIndex || !isRefreshOpen) {
                    refreshTipsHelper.setState(0);

                }
            }

            if (coldStartModel.deepLinkWList != null) {
                SpUtils.put(MainActivity.this, "key_deep_link_wlist", JsonUtils.toJson(coldStartModel.deepLinkWList));
            }
            if (coldStartModel.notifySettingConfig != null) {
                SpUtils.put(MainActivity.this, "key_notify_setting_config", JsonUtils.toJson(coldStartModel.notifySettingConfig));
            }

            DialogUtils.getInstance().setBoxLocation(coldStartModel.boxLocation);
            if (coldStartModel.videoSmallAdModel != null) {
                SpUtils.put(this, "key_video_small_ad", JsonUtils.toJson(coldStartModel.videoSmallAdModel));
            }
            if (coldStartModel.littleVideoShare != null) {
                SpUtils.put(this, "key_little_video_share", JsonUtils.toJson(coldStartModel.littleVideoShare));
            }
            if (coldStartModel.littleVideoLike != null) {
                SpUtils.put(this, "key_little_video_like", JsonUtils.toJson(coldStartModel.littleVideoLike));
            }


        } else {
            // 异常
            Logger.i("\nEA002\n冷启动无数据，返回失败,resCode:" + whatCode);
        }
    }

    private void saveGlobalConfig(ColdStartModel coldStartModel) {
        ColdGlobalConfigModel configModel = coldStartModel.globalConfig;
        SpUtils.put(this, "key_register_button", configModel.getRegisterButton());
        SpUtils.put(this, "key_login_warning", configModel.getLoginWarning());
        SpUtils.put(this, "key_unlike_reason", JsonUtils.toJson(configModel.getUnlike()));
        SpUtils.put(this, "key_comment_tips", configModel.getCommentTips());
        SpUtils.put(this, "key_is_license_force", configModel.isLicenseForce());
        SpUtils.put(this, "key_hobby_tips", configModel.getHobbyTips());
        SpUtils.put(this, "video_countdown_time", configModel.getVideoCountdownTime());
        SpUtils.put(this, "person_top_bar_bg_url", configModel.mPersonTopImg != null && configModel.mPersonTopImg.mPersonTopBarBg != null ? configModel.mPersonTopImg.mPersonTopBarBg : "");
        SpUtils.put(this, "person_top_user_bg_url", configModel.mPersonTopImg != null && configModel.mPersonTopImg.mPersonTopUserBg != null ? configModel.mPersonTopImg.mPersonTopUserBg : "");
        ConfigRefresher.getInstance().refresh();
        if (configModel.getVideoAutoPlay() == 0) {
            SpUtils.put(this, "key_video_auto_play", false);
        } else if (configModel.getVideoAutoPlay() == 1) {
            SpUtils.put(this, "key_video_auto_play", true);
        }
        if (configModel.getAnimation() != null) {
            GifAnimModel animModel = configModel.getAnimation();
            GifAnimModel oldModel = JsonUtils.fromJson((String) SpUtils.get(this, "key_gif_anim_model", ""), GifAnimModel.class);

            if (oldModel != null && oldModel.equals(animModel)) {
                animModel.setOldModel(oldModel);
            }
            SpUtils.put(this, "key_gif_anim_model", JsonUtils.toJson(animModel));
            GifDownloader.download(this, animModel.getId() + ".gif", animModel.getMD5(), animModel.getUrl());
        }
        SpUtils.put(this, "key_config_catch_ad_rate",configModel.getAdReportRate());
        if(configModel.getAppRestartTime()>0){
            SpUtils.put(this,"key_app_restart_time",configModel.getAppRestartTime());
        }

        boolean canReportInstall = configModel.isNeedReportRunningApp();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canReportInstall) {
                    Intent intent = new Intent(MainActivity.this, AppInstallReportService.class);
                    intent.putExtra("field_type", 1);
                    StringUtils.startService(MainActivity.this, intent);
                }
            }
        }, 8000);
        // 是否开启数盟
        if (configModel.isShumengSwitch()) {
            Main.init(getApplicationContext(),
                    "SHUMENG_APP_KEY_PLACEHOLDER");
            // 绑定数盟id和用户id
            Main.setData("member_id", memberId);
            EventTracker.getExecutor().submit(this::initShuMengId);
        }
        SpUtils.put(this, "key_next_open_inno", configModel.innoSwitch == 1);
        // 是否显示不喜欢灯泡
        SpUtils.put(this, "key_article_unlike_state", configModel.showLike == null ? false:configModel.showLike.showArticle());
        SpUtils.put(this, "key_video_unlike_state", configModel.showLike == null ? false:configModel.showLike.showVideo());
        SpUtils.put(this,"key_adopen_in_webview", configModel.adopenInWebview !=1 ? false : true);
        SpUtils.put(this,"key_qu_token_login_index", configModel.copyKoulingLoginIndex);
    }

    final void initShuMengId() {
        try {
            Context context = getApplicationContext();
            // 获取数盟设备码
            String shuMengId = Main.getQueryID(
                    context, DeviceUtils2.getChannel(context), "optionMessage");
            SpUtils.put(EventTracker, "shu_meng_id", shuMengId);
            Map<String, Object> params = new HashMap<>();
            params.put("smid", shuMengId);
            InnoMain.changeValueMap(params);
            InnoMain.setValueMap("smid", shuMengId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initInnoSdk() {
        String shuMengId = (String) SpUtils.get(this, "shu_meng_id", "");
        InnoMain.setValueMap("member_id", memberId);
        InnoMain.setValueMap("ch", DeviceUtils2.getChannel(this));
        InnoMain.setValueMap("smid", shuMengId);
        InnoMain.setValueMap("deviceCode", DeviceUtils2.getDeviceCode(this));

        InnoMain.startInno(this, "INNO_APP_ID_PLACEHOLDER", new InnoMain.CallBack() {
            @Override
            public void getOpenid(String tk, int errorCode) {
                Logger.d("TAG", "tk -->" + tk);
            }
        });

    }

    private void handleWeixinKeyResult(boolean success, int whatCode, String reason, Object result) {
        if (success && whatCode == 0) {
            Fragment personFram = fragments[personTabIndex];
            if (personFram != null && personFram instanceof ChannelRefreshable && personFram.isAdded()) {
                ((ChannelRefreshable) personFram).refresh();
            }
        } else {
            if (whatCode == -159) {
                try {
                    JSONObject jsonObject = new JSONObject(reason);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        StringUtils.saveWeixinKeys(this, JsonUtils.fromJsonList(dataObject.optString("weixin_key"), WeiXinKeyModel.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleWifiReportConfig(boolean success, int whatCode, BindWechatConfigModel result) {
        if (success && whatCode == 0) {
            if (result.isReportWifiType()) {
                if (result.isEnable()) {
                    StringUtils.startService(this, new Intent(this, WifiReportService.class));
                }

            } else if (!result.isEnable()) {
            }
        }


    }


    /**********************************生命周期相关函数*********************************/

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        FloatingWindowManager.getInstance().dismiss();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (livePopPresenter != null) {
            livePopPresenter.onDestroy();
        }
        if (refreshTipsHelper != null) {
            refreshTipsHelper.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(INDEX_KEY, currentTab);
        outState.putInt(TAB_NEWS_KEY, newsTabIndex);
        outState.putInt(TAB_VIDEO_KEY, videoTabIndex);
        outState.putInt(TAB_FIND_KEY, findTabIndex);
        outState.putInt(TAB_ATTENTION_KEY, attentionTabIndex);
        outState.putInt(TAB_LIVE_KEY, liveTabIndex);
        outState.putInt(TAB_WEB_KEY, webTabIndex);
        outState.putInt(TAB_SMALL_VIDEO_KEY, smallVideoTabIndex);
        outState.putInt(TAB_PERSON_KEY, personTabIndex);
        outState.putInt(TAB_ACTIVITY_KEY, activityTabIndex);
        outState.putInt(TAB_COUNT_KEY, tabCount);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }

        List<Fragment> fList = getSupportFragmentManager().getFragments();
        if (fList == null || fList.isEmpty()) {
            return;
        }

        isMineAuth = (boolean) SpUtils.get(this, "key_is_mine_auth", false);
        showNewPerson = (boolean) SpUtils.get(this, "key_is_show_new_person", false);

        //恢复逻辑
        currentTab = savedInstanceState.getInt(INDEX_KEY);
        newsTabIndex = savedInstanceState.getInt(TAB_NEWS_KEY, newsTabIndex);
        videoTabIndex = savedInstanceState.getInt(TAB_VIDEO_KEY, videoTabIndex);
        findTabIndex = savedInstanceState.getInt(TAB_FIND_KEY, findTabIndex);
        attentionTabIndex = savedInstanceState.getInt(TAB_ATTENTION_KEY, attentionTabIndex);
        liveTabIndex = savedInstanceState.getInt(TAB_LIVE_KEY, liveTabIndex);
        webTabIndex = savedInstanceState.getInt(TAB_WEB_KEY, webTabIndex);
        smallVideoTabIndex = savedInstanceState.getInt(TAB_SMALL_VIDEO_KEY, smallVideoTabIndex);
        personTabIndex = savedInstanceState.getInt(TAB_PERSON_KEY, personTabIndex);
        activityTabIndex = savedInstanceState.getInt(TAB_ACTIVITY_KEY, activityTabIndex);
        tabCount = savedInstanceState.getInt(TAB_COUNT_KEY, tabCount);
        fragments = new Fragment[tabCount];

        int[] known = {newsTabIndex, videoTabIndex, smallVideoTabIndex, findTabIndex, attentionTabIndex, personTabIndex, activityTabIndex};
        Arrays.sort(known);


        for (int i = 0; i < fList.size(); i++) {
            Fragment cF = fList.get(i);
            if (cF == null) {
                continue;
            }
            if (NewsFragment.class.equals(cF.getClass())) {
                fragments[newsTabIndex] = cF;
            } else if (VideosFragment.class.equals(cF.getClass())) {
                fragments[videoTabIndex] = cF;
            } else if (SmallVideoTabFragment.class.equals(cF.getClass())) {
                fragments[smallVideoTabIndex] = cF;
            } else if (FindFragment.class.equals(cF.getClass())) {
                fragments[findTabIndex] = cF;
            } else if (AttentionFragment.class.equals(cF.getClass())) {
                fragments[attentionTabIndex] = cF;
            } else if (PersonFragment.class.equals(cF.getClass())) {
                fragments[personTabIndex] = cF;
            } else if (NewPersonFragment.class.equals(cF.getClass())) {
                fragments[personTabIndex] = cF;
            } else if (WebAddFragment.class.equals(cF.getClass())) {
                for (int j = 0; j < tabCount; j++) {
                    if (Arrays.binarySearch(known, j) < 0 && fragments[j] == null) {
                        fragments[j] = cF;
                        break;
                    }
                }
            }
        }

        if (fragments[newsTabIndex] == null) {
            fragments[newsTabIndex] = NewsFragment.newInstance(isFirstStart);
        }
        if (fragments[videoTabIndex] == null) {
            fragments[videoTabIndex] = new VideosFragment();
        }
        if (fragments[smallVideoTabIndex] == null) {
            fragments[smallVideoTabIndex] = SmallVideoTabFragment.newInstance("littlevideo");
        }
        if (fragments[findTabIndex] == null) {
            fragments[findTabIndex] = new FindFragment();
        }
        if (fragments[attentionTabIndex] == null) {
            fragments[attentionTabIndex] = new AttentionFragment();
        }
        if (fragments[personTabIndex] == null) {
            if (showNewPerson) {
                fragments[personTabIndex] = new NewPersonFragment();
            } else {
                fragments[personTabIndex] = new PersonFragment();
            }
        }

        for (int i = 0; i < tabCount; i++) {
            if (fragments[i] == null) {
                fragments[i] = new WebAddFragment();
            }
        }

        isStateRestored = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ViewPresenter.bind(this);
    }

    /**
     * 更新浮层icon的切换
     */
    public void updateFloatingWindow() {
        FloatingWindowManager.getInstance().updateLocation(this, FloatingWindowManager.getInstance().getLocation(currentTabKind));
    }

    public void updateRefreshTips(MainRefreshTipsModel mTip) {
        if (refreshTipsNumber != null) {
            refreshTipsHelper = new RefreshTipsHelper(mTip.getFirstRefreshTime(), mTip.getFirstRefreshNumber(), mTip.getNextRefreshTime(), mTip.getNextRefreshNumber(), refreshTipsNumber);
            refreshTipsHelper.setState(2); // 启动执行
            if (currentTabKind != newsTabIndex || !isRefreshOpen) {
                refreshTipsHelper.setState(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (startPage != null && !startPage.isStartFinished()) {
            hasOnResume = true;
            startPage.onPageResume();
        } else {
            updateFloatingWindow();
            refreshFloatingEntry("");
            if (presenter != null) {
                presenter.onResume();
            }
            if (livePopPresenter != null) {
                livePopPresenter.onResume();
            }
            ScreenUtils.fitNavigationBar(this, bottomLayout);
            if ((userModel == null && !TextUtils.isEmpty(memberId)) || (userModel != null && !userModel.getMemberId().equals(memberId))) {
                userModel = StringUtils.getUserModel(this, memberId);
            }
            Set<String> tags = loadMemberTags();
            PushHelper.setTags(memberId, tags);

            if (!StringUtils.isLogin(this, false)) {
                onEventMainThread(new PersonDotEvent(false, false, false, false, new ArrayList(), false, null));
            }
        }
    }

    public void recordStartTime() {
        startElapsedTime = SystemClock.elapsedRealtime();
        startServerTime = ServerClock.getInstance().getSyncedTime();
    }

    @android.support.annotation.Nullable
    private Set<String> loadMemberTags() {
        Set<String> tags = new HashSet<>();

        String memberTagStr = (String) SpUtils.get(this, "key_member_tags", "");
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

        if (!DeviceUtils2.isAppInBackground()) {
            StatsReporter.endTabTiming(MainActivity.this,currentTab);
        }

        if (startPage != null && !startPage.isStartFinished()) {
            startPage.onPageStop();
        } else {
            if (presenter != null) {
                presenter.onPause();
            }
            if (livePopPresenter != null) {
                livePopPresenter.onPause();
            }
        }
    }

    @Override
    protected void onStop() {
        if (startPage != null && !startPage.isStartFinished()) {
            startPage.onPagePause();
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
        StringUtils.startService(this, intent);

        if (popStub != null) {
            if (popStub.getParent() != null) {
                popLayout = (LinearLayout) popStub.inflate();
                popText = (TextView) popLayout.findViewById(R.id.amain_text_pop_msg);
                popTriangle = popLayout.findViewById(R.id.amain_view_pop_triangle);
                popLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.dismiss();
                        tabButtons[pos].performClick();

                        Intent intent = new Intent(MainActivity.this, ReportService.class);
                        intent.putExtra("field_pop_action", 2);
                        intent.putExtra("field_pop_item", item);
                        intent.putExtra("field_report_type", 8);
                        StringUtils.startService(MainActivity.this, intent);
                    }
                });
            }
        }

        popText.setText(item.getContent());

        PopLayoutRunnable runnable = new PopLayoutRunnable(item);
        popTriangle.post(runnable);
    }

    @Override
    public void hidePop(PopItemModel item) {
        if (popLayout != null) {
            popLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isPopShowing(PopItemModel item) {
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
    public void setPresenter(ViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 开屏广告
         */
        if (requestCode == 4120) {
            boolean openAdState = (boolean) SpUtils.get(this, "key_open_ad_state", false);
            boolean isPushDetailFirstOpen = (boolean) SpUtils.get(this, "key_is_push_detail_first", true);
            boolean isStartAppFromPush = (boolean) SpUtils.get(this, "key_is_start_app_from_push", false);
            SpUtils.put(this, "key_is_start_app_from_push", false);
            // 仅当从通知栏启动且首次打开推送详情时，按开屏广告开关决定是否展示
            boolean skipAd = true;
            if (isStartAppFromPush && isPushDetailFirstOpen) {
                skipAd = !openAdState;
            }
            if (!skipAd) {
                String openAdId = (String) SpUtils.get(this, "key_open_ad_id", "OPEN_AD_ID_PLACEHOLDER");
                int newCountDown = (int) SpUtils.get(this, "key_open_ad_countdown", 5);
                int timeLimit = newCountDown <= 0 || newCountDown >= 10 ? 5 : newCountDown;
                showOpenAd(openAdId, timeLimit);
            }
        }
        /**
         * 浮层的权限申请
         */
        else if (requestCode == 10 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {// 首先检测是否能够绘制
                FloatingWindowManager.getInstance().showInPage(this);
                ToastUtils.showToast(this, "没有权限");
            } else {
                ToastUtils.showToast(this, "拿到了权限");
                FloatingWindowManager.getInstance().showGlobal(this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showOpenAd(String id, int timeLimit) {
        int loadLimit = (int) SpUtils.get(this, "key_open_ad_request_countdown", 3);
        AdLoader adLoader = new AdLoader(adParent, id, loadLimit, timeLimit, new AdLoader.AdListener() {

            @Override
            public void onAdClose() {
                hideOpenAd();
            }

            @Override
            public void onAdDismissed() {
                Logger.e("onAdDismissed");
                hideOpenAd();
            }

            @Override
            public void onAdFailed(String reason) {
                hideOpenAd();
            }

            @Override
            public void onAdPresent() {
                if (adContent != null) {
                    Logger.e("onAdPresent");
                    adContent.setBackgroundColor(Color.WHITE);
                    adContent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdClick() {
                Logger.e("onAdClick");
            }
        });
        adLoader.load();
    }

    private void hideOpenAd() {
        if (adContent != null) {
            adContent.setVisibility(View.GONE);
            adParent.removeAllViews();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.amain_btn_new:
                case R.id.amain_btn_video:
                case R.id.amain_btn_small_video:
                case R.id.amain_btn_find:
                case R.id.amain_btn_attention:
                case R.id.amain_btn_live:
                case R.id.amain_btn_web:
                case R.id.amain_btn_person:
                case R.id.amain_btn_activtiy:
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

        if (refreshTipsHelper != null && refreshTipsNumber != null && isRefreshOpen
                && event.isRefresh() && currentTabKind == newsTabIndex) {
            refreshTipsHelper.setState(2); // 显示tips
        }
    }

    @Override
    public String getPosition() {
        if (startPage != null && !startPage.isStartFinished()) {
            return "global";
        }

        String pos = "root";
        if (currentTab == newsTabIndex) {
            pos = "content";
        } else if (currentTab == videoTabIndex) {
            pos = "video";
        } else if (currentTab == personTabIndex) {
            pos = "my";
        } else if(currentTab==smallVideoTabIndex){
            pos = "small_video";
        }else if (fragments[currentTab] instanceof WebAddFragment) {
            pos = "tab_web";
        }

        return pos;
    }

    class TabIconLoadTask extends AsyncTaskBase<Integer, Integer, Integer> {
        Button[] tabButtons;
        List<TabModel> tabs;

        TabIconLoadTask(Button[] tabs, List<TabModel> tabModels) {
            this.tabButtons = tabs;
            this.tabs = tabModels;
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            for (int i = 0; i < tabs.size(); i++) {
                TabModel tab = tabs.get(i);
                Logger.d("tabSetting","key："+tab.getKey()+"，selected:"+tab.getIconSelected());
                if (hasNoIcons(tab)) {
                    continue;
                }

                {
                    Bitmap selectedBitmap = ImageLoader.with(MainActivity.this).load(tab.getIconSelected()).getBitmap();
                    if (selectedBitmap != null) {
                        BitmapSaver2.save(AppConfig.TAB_ICON_DIR, tab.getKey() + "Selected.png", selectedBitmap, Bitmap.CompressFormat.PNG);
                    }

                    Bitmap unSelectedBitmap = ImageLoader.with(MainActivity.this).load(tab.getIconUnSelected()).getBitmap();
                    if (unSelectedBitmap != null) {
                        BitmapSaver2.save(AppConfig.TAB_ICON_DIR, tab.getKey() + "UnSelected.png", unSelectedBitmap, Bitmap.CompressFormat.PNG);
                    }
                }
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            Logger.d("tabSetting","进入onPostExecute");
            int dimen30 = ScreenUtils.dp2px(MainActivity.this.getApplicationContext(),30);
            for (int i = 0; i < MainActivity.this.tabModels.size(); i++) {
                TabModel tab = MainActivity.this.tabModels.get(i);
                Button v = MainActivity.this.tabButtons[i];
                int[] iconResIds = getIconResIds(tab.getKey());
                Drawable selectedDrawable;
                Drawable unSelectedDrawable;
                if (hasNoIcons(tab)) {
                    unSelectedDrawable = MainActivity.this.getResources().getDrawable(iconResIds[0]);
                    selectedDrawable = MainActivity.this.getResources().getDrawable(iconResIds[1]);
                } else {
                    File selectedIcon = new File(AppConfig.TAB_ICON_DIR, tab.getKey() + "Selected.png");
                    File unSelectedIcon = new File(AppConfig.TAB_ICON_DIR, tab.getKey() + "UnSelected.png");

                    if (selectedIcon.exists()) {
                        selectedDrawable = Drawable.createFromPath(selectedIcon.getAbsolutePath());
                    } else {
                        selectedDrawable = MainActivity.this.getResources().getDrawable(iconResIds[1]);
                    }

                    if (unSelectedIcon.exists()) {
                        unSelectedDrawable = Drawable.createFromPath(unSelectedIcon.getAbsolutePath());
                    } else {
                        unSelectedDrawable = MainActivity.this.getResources().getDrawable(iconResIds[0]);
                    }
                }

                if (selectedDrawable == null || unSelectedDrawable == null) {
                    Logger.d("tabSetting","异常为空："+tab.getKey());
                    Drawable d = MainActivity.this.getResources().getDrawable("tjcs".equals(tab.key)?R.drawable.selector_main_tab_live:R.drawable.selector_main_tab_news);
                    if(d!=null&&"tjcs".equals(tab.key)){
                        d.setBounds(0,0,dimen30,dimen30);
                        v.setCompoundDrawables(null,d,null,null);
                    }else {
                        v.setBackgroundDrawable(d);
                    }
                    continue;
                }
                //直播tab
                if ("tjcs".equals(tab.key)) {
                    v.setBackgroundDrawable(selectedDrawable);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                    stateListDrawable.addState(new int[]{}, unSelectedDrawable);
                    stateListDrawable.setBounds(0,0,dimen30,dimen30);
                    v.setCompoundDrawables(null, stateListDrawable, null, null);
                }
            }
        }

        boolean hasNoIcons(TabModel tab) {
            return TextUtils.isEmpty(tab.getIconSelected()) && TextUtils.isEmpty(tab.getIconUnSelected());
        }

        int[] getIconResIds(String key) {
            int[] iconResIds = new int[]{R.mipmap.icon_main_tab_news_normal, R.drawable.sync_drawable_animated_rotate};
            Logger.d("tabSetting","执行默认:"+key);
            switch (key) {
                case "video":
                    iconResIds[0] = R.mipmap.icon_main_tab_video_normal;
                    iconResIds[1] = R.drawable.sync_drawable_animated_rotate;
                    break;
                case "discover":
                    iconResIds[0] = R.mipmap.icon_main_tab_find_normal;
                    iconResIds[1] = R.mipmap.icon_main_tab_find_selected;
                    break;
                case "wemedia":
                    iconResIds[0] = R.mipmap.icon_main_tab_attention_normal;
                    iconResIds[1] = R.mipmap.icon_main_tab_attention_selected;
                    break;
                case "my":
                    iconResIds[0] = R.mipmap.icon_main_tab_person_normal;
                    iconResIds[1] = R.mipmap.icon_main_tab_person_selected;
                    break;
                case "tjcs":
                    iconResIds[0] = R.mipmap.icon_main_tab_live;
                    iconResIds[1] = R.mipmap.icon_main_tab_live;
                    break;
                case "activity":
                    iconResIds[0] = R.mipmap.icon_main_tab_activity_normal;
                    iconResIds[1] = R.mipmap.icon_main_tab_activity_selected;
                    break;
                case "web":
                    iconResIds[0] = R.mipmap.icon_main_tab_web_normal;
                    iconResIds[1] = R.mipmap.icon_main_tab_web_normal;
                    break;
                case "small_video":
                    iconResIds[0] = R.mipmap.icon_main_tab_small_video_gray;
                    iconResIds[1] = R.mipmap.icon_main_tab_small_video_green;
                    break;
                default:
                    break;
            }
            return iconResIds;
        }
    }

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
            int targetMid = targetX + targetTab.getWidth() / 2;

            int bottomWidth = MainActivity.this.bottomLayout.getWidth();
            int rightWidth = bottomWidth - targetMid;

            LinearLayout.LayoutParams msgP = (LinearLayout.LayoutParams) MainActivity.this.popText.getLayoutParams();
            LinearLayout.LayoutParams triangleP = (LinearLayout.LayoutParams) MainActivity.this.popTriangle.getLayoutParams();

            triangleP.leftMargin = targetMid;
            if (popTabIndex <= videoTabIndex) {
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

    /************************************直播入口冒泡******************************************/

    private LivePopPresenter.LivePopCallback livePopCallback = new LivePopPresenter.LivePopCallback() {
        @Override
        public void showPop(LivePopConfigModel item) {
            if (item != null && livePopView != null) {
                Button tab = tabButtons[liveTabIndex];
                if (tab.isShown()) {
                    livePopView.setVisibility(View.VISIBLE);
                    livePopView.setPopClickListener(new LivePopView.PopClickListener() {
                        @Override
                        public void onPopClose() {
                            livePopPresenter.dismiss();
                        }

                        @Override
                        public void onPopClick() {
                            livePopPresenter.dismiss();

                            MainActivity.this.tabButtons[liveTabIndex].performClick();
                        }
                    });
                    livePopView.show(item, tab);
                }
            }
        }

        @Override
        public void hidePop(LivePopConfigModel item) {
            if (livePopView != null) {
                livePopView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setPresenter(LivePopPresenter presenter) {
            livePopPresenter = presenter;
        }


        @Override
        public boolean isPopShowing(LivePopConfigModel item) {
            return livePopView != null && livePopView.isShown();
        }

        @Override
        public Context getContext() {
            return MainActivity.this;
        }
    };

}
