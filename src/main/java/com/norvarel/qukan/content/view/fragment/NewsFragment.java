/*
 * Hosts the news tab of the main screen: a channel tab strip over a pager of per-channel child
 * fragments, with a search bar, a message box, a timed treasure-box coin button, a new-user red
 * envelope icon and floating income tips. Channel lists are first read from preferences in
 * onCreateView, then refreshed by network responses that all come back through onResponse, which
 * dispatches on the request type; any changed list rebuilds the pager through rebuildTabs. The
 * treasure-box countdown is driven by CountdownHandler, which reads and decrements fields that the
 * status response handler sets, and asks for a fresh status when it reaches zero. EventBus
 * subscriptions, registered in onCreate and dropped in onDestroy, let other screens toggle dots,
 * tips, font size and forced refreshes, and currentTab is the shared index every path uses to find
 * the visible child.
 */
package com.norvarel.qukan.content.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qkbase.redenvelope.RedEnvelopeBuilder;
import com.norvarel.qkbase.redenvelope.RedEnvelopeParams;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.dialog.EnhancedInviteDialog;
import com.norvarel.qkbase.view.dialog.TreasureBoxDialog;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.EmptyHolder;
import com.norvarel.qukan.ToggleState;
import com.norvarel.qukan.adapter.NewsPagerAdapter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.card.RedPackageLoader;
import com.norvarel.qukan.card.TokenManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.content.view.activity.MenuActivity;
import com.norvarel.qukan.content.view.fragment.smallvideo.SmallVideoTabFragment;
import com.norvarel.qukan.event.ActivityEvent;
import com.norvarel.qukan.event.BaseEventMessage;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.EmptyEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.event.InviteDialogEvent;
import com.norvarel.qukan.event.LoginOrLogoutEvent;
import com.norvarel.qukan.event.MainRecommendEvent;
import com.norvarel.qukan.event.PushHistoryDotEvent;
import com.norvarel.qukan.event.RedBagConfigEventMessage;
import com.norvarel.qukan.event.TimeOutRebuildEvent;
import com.norvarel.qukan.event.TreasureboxCoinAmountEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.ChestsModel;
import com.norvarel.qukan.model.GetTokenModel;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.ReceiveTreasureboxModel;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.RedOrCoinModel;
import com.norvarel.qukan.model.TreasureboxCoincountModel;
import com.norvarel.qukan.model.TreasureboxConfigModel;
import com.norvarel.qukan.model.TreasureboxStatusModel;
import com.norvarel.qukan.model.UnloginCoincountModel;
import com.norvarel.qukan.model.json.IncomeNoticeModel;
import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.model.json.NewRegUnbindMasterModel;
import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.round.RoundTextView;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.norvarel.qukan.widgets.RedEnvelopeView;
import com.norvarel.qukan.widgets.PressEffectHelper;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章分类tab
 */
public class NewsFragment extends BaseFragment implements FragmentCallback, RequestManager.ResponseListener {

    /**
     * Request code passed to openActivityForResult for the channel editor; onActivityResult acts
     * only on results that carry this code and have non-null data.
     */
    private static final int REQUEST_MENU = 10;
    private static final String EXTRA_IS_FIRST_START = "extra_is_first_start";
    /**
     * Static, so it is shared by every instance and keeps the value given to the last newInstance
     * call; each instance reads its own value from the arguments bundle into isFirstStart instead.
     */
    private static boolean firstStartFlag = false;
    /**
     * Source tag put into small-video tab arguments under "from" and passed to
     * EventPoster.postMenuEvent when a channel is selected.
     */
    public static String fromNews = "news";
    /**
     * The only message code CountdownHandler reacts to; a message with any other code is dropped
     * without rescheduling.
     */
    private static int MSG_COUNTDOWN = 1;
    /**
     * Both resume timestamps are set together by recordResumeTime, one from the monotonic clock
     * and one from server time, and both go to StatReporter.reportPageDuration when the page
     * pauses.
     */
    long lastResumeRealtime;
    long lastResumeTime;
    @BindView(R2.id.flButton)
    ImageView fnewsImgRedpackage;
    @BindView(R2.id.fnewsLlMsgBox)
    LinearLayout fnewsLlMsgBox;
    @BindView(R2.id.fnewsLlSearch)
    LinearLayout fnewsLlSearch;
    @BindView(R2.id.img_floating_tips_colse)
    ImageView imgFloatingTipsColse;
    @BindView(R2.id.imgRedBagConfig)
    NetworkImageView imgRedBagConfig;
    @BindView(R2.id.liner_floating_tips_titile)
    TextView linerFloatingTipsTitile;
    @BindView(R2.id.liner_floating_tips_View)
    LinearLayout linerFloatingTipsView;
    @BindView(R2.id.fnewsImgExpand)
    ImageView mFnewsImgExpand;
    @BindView(R2.id.fnewsImgSearch)
    ImageView mFnewsImgSearch;
    @BindView(R2.id.fnewsViewActivityDot)
    View mFnewsViewActivityDot;
    @BindView(R2.id.fnewsViewTab)
    RelativeLayout mFnewsViewTab;
    @BindView(R2.id.img_btn_anim)
    ImageView mImgBtnAnim;
    @BindView(R2.id.img_dot)
    View mMoreChannelRedDot;
    @BindView(R2.id.tv_treasurebox)
    RoundTextView mTreasurebox;
    @BindView(R2.id.treasurebox_img)
    NetworkImageView mTreasureboxImg;
    @BindView(R2.id.fnewsTvSearch)
    TextView mTvSearch;
    @BindView(R2.id.fl_treasurebox)
    FrameLayout mflTreasurebox;
    @BindView(R2.id.tv_coin_anim)
    TextView mtxcoincount;
    /**
     * Channels the user has chosen, in tab order; index currentTab into this list is the visible
     * channel. After onCreateView it is changed in place with clear and addAll rather than
     * reassigned.
     */
    private List<MenuModel> userMenuList;
    /**
     * Set when the user menu request returns code 0; onResume clears it when the member id
     * changes, so the next logged-in resume fetches the new account's channels.
     */
    private boolean userMenuLoaded;
    /**
     * Set only when a non-empty channel list arrives; loadPushHistory requests the channel list
     * only while this is false.
     */
    private boolean channelMenuLoaded;
    /**
     * When true and the device has no token, the red envelope icon is shown again after the
     * envelope dialog closes and after the token check; decided once in initRedbagState.
     */
    boolean needActiveNotice;
    private Unbinder unbinder;
    /**
     * Every channel the server offers; it feeds the channel editor, and equality with userMenuList
     * is how onChannelMenuList tells that the user never customised the tabs.
     */
    private List<MenuModel> channelMenuList;
    private boolean isFirstStart;
    /**
     * True when the box can be claimed now; onTreasureboxClick uses it to choose between sending
     * the claim request and showing the description dialog.
     */
    private boolean treasureboxReady;
    /**
     * Server time in seconds when the next box opens, as the subtraction in CountdownHandler
     * shows; a status value of -1 hides the box instead of counting down.
     */
    private long nextTreasureTime;
    @BindView(R2.id.fnewsViewPager)
    MainTabViewPager viewPager;
    @BindView(R2.id.fnewsViewPagerTab)
    SmartTabLayout viewPagerTab;
    /**
     * Server time in seconds when the current countdown began; 0 means not started, which makes
     * the next handler tick compute countdownRemainSeconds from nextTreasureTime.
     */
    private long countdownStartSeconds;
    /**
     * Seconds left in the countdown, decremented once per tick; when it is 0 or below the handler
     * requests a new status instead of scheduling another tick.
     */
    private long countdownRemainSeconds;
    /**
     * Description from the last countdown status, shown in TreasureBoxDialog when the box is
     * tapped before it is ready.
     */
    private String treasureDesc;
    /**
     * True while a countdown is shown; the looping slide animation checks it before each restart
     * and stops looping while it is set.
     */
    private boolean treasureCounting;
    private NewsPagerAdapter pagerAdapter;
    /**
     * Member id the menus were last loaded for; onResume compares it with the current account to
     * detect a switch of user.
     */
    private String memberId;

    /**
     * Selected index into userMenuList and the pager; updated on page selection and on the editor
     * result, and set back to 0 whenever a new menu list rebuilds the tabs.
     */
    private int currentTab;

    /**
     * 收到EmptyEvent的次数，达到2次时上报客户端信息
     */
    private int emptyEventCount = 0;
    /**
     * The handler keeps only a weak reference to this fragment, so a queued tick does not keep a
     * discarded fragment reachable.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * Invite data from the client-info response or from InviteDialogEvent; showInviteDialog
     * returns early while it is null.
     */
    private NewRegUnbindMasterModel regUnbindMaster;
    /**
     * Set by TimeOutRebuildEvent; while set, the next CheckTabEvent forces the first tab and a
     * full refresh, and the flag is cleared only once a news child performs it.
     */
    public boolean needRebuildTabs = false;
    /**
     * Marks that the next page selection came from tapping a tab rather than swiping, so the
     * selection stat uses 201 instead of 802; cleared after each selection.
     */
    private boolean fromTabClick = false;
    /**
     * Server time of the last accepted expand tap, used by the 800 ms guard in onExpandClick.
     */
    private long lastClickTime = 0;

    /**
     * The first-start flag goes into the arguments bundle so it survives fragment recreation;
     * onCreateView reads it back into isFirstStart.
     */
    public static NewsFragment newInstance(boolean isFirstStart) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_FIRST_START, isFirstStart);
        newsFragment.setArguments(args);
        firstStartFlag = isFirstStart;
        return newsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so events can still arrive after
        // onDestroyView has unbound the views, which is why several handlers check bound views for
        // null first.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes queued countdown ticks so the handler does nothing further once the fragment is
        // destroyed.
        cancelCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        // Only a news channel child supports restoring font size; a small-video child, or a page
        // not yet added (currentFragment returns null), is skipped.
        if (currentFragment() instanceof NewsTabFragment) {
            NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
            if (currentFragment != null)
                currentFragment.restoreFontSize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushHistoryDotEvent event) {
        // The dot is shown or made invisible rather than gone, so the header layout does not
        // shift.
        if (mFnewsViewActivityDot != null)
            mFnewsViewActivityDot.setVisibility(event.isShow() ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * 刷新金币余额
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TreasureboxCoinAmountEvent event) {
        // Ignored once the activity is gone; an amount of 0 or less hides the whole box, otherwise
        // the box is shown and the count label set.
        if (!ActivityUtils.isActivityAlive(activity))
            return;
        if (mflTreasurebox != null) {
            if (event.getAmount() <= 0) {
                mflTreasurebox.setVisibility(View.GONE);
            } else {
                mflTreasurebox.setVisibility(View.VISIBLE);
            }
        }
        if (mtxcoincount != null) {
            mtxcoincount.setVisibility(View.VISIBLE);
            // The label is updated even for a zero amount, though the container is then hidden.
            mtxcoincount.setText(event.getAmount() + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelGuideEvent(EmptyHolder emptyHolder) {
        showChannelGuide();
    }

    /**
     * Keys 2 and 3 hide the config entry and key 4 shows it; any other key, including the key 1
     * this fragment posts when the entry is tapped, leaves it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedBagConfigEventMessage event) {
        // 按事件隐藏或显示红包配置入口
        if (event.getKey() == 2 || event.getKey() == 3)
            getRedBagConfigView().setVisibility(View.GONE);
        else if (event.getKey() == 4)
            getRedBagConfigView().setVisibility(View.VISIBLE);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are absent only if the fragment was built without newInstance; isFirstStart
        // then stays false.
        Bundle bd = getArguments();
        if (bd != null) {
            isFirstStart = bd.getBoolean(EXTRA_IS_FIRST_START);
        }
        // Saved so that onResume can tell when a different account has logged in.
        memberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();

        // 从本地缓存读取菜单
        String menuListJson = (String) PrefsHelper.getValue(getContext(), "key_menu_list_all", "");
        // Both lists are read as JSON strings; an empty string means nothing was cached yet.
        String userMenuListJson = (String) PrefsHelper.getValue(getContext(), "key_user_menu_list_all", "");
        // With no cached channel list, a single default channel with id 255 is used so the pager
        // always has at least one page to show.
        if (TextUtils.isEmpty(menuListJson)) {
            channelMenuList = new ArrayList<>();
            MenuModel recommendMenu = new MenuModel();
            recommendMenu.name = "推荐";
            recommendMenu.id = 255;
            channelMenuList.add(recommendMenu);
        } else {
            channelMenuList = JsonUtils.parseList(menuListJson, MenuModel.class);
        }

        // When nothing is cached, or the cached user list parses to empty, the user list starts as
        // a copy of the channel list, so the two compare equal until the user customises the tabs.
        if (TextUtils.isEmpty(userMenuListJson)) {
            userMenuList = new ArrayList<>();
            userMenuList.addAll(channelMenuList);
        } else {
            userMenuList = JsonUtils.parseList(userMenuListJson, MenuModel.class);
            if (userMenuList.isEmpty())
                userMenuList.addAll(channelMenuList);
        }

        // ButterKnife must bind before the init calls because all of them touch bound views;
        // loadPushHistory, called last, builds the real tabs and starts the channel request.
        View view = inflater.inflate(R.layout.fragment_news, null);
        unbinder = ButterKnife.bind(this, view);
        initRedbagState();
        initViewPager();
        initListeners();
        loadPushHistory();
        return view;
    }

    /**
     * 新用户专享红包开关
     */
    private void initRedbagState() {
        // A feature flag value of 1 turns the notice off regardless of the stored notice flag; any
        // other value uses the stored flag, which defaults to false.
        if ((int) PrefsHelper.getValue(getContext(), "key_new_user_redbag_enable", 0) == 1)
            needActiveNotice = false;
        else
            needActiveNotice = (boolean) PrefsHelper.getValue(getContext(), "key_need_active_notice", false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViewPager() {
        // The first adapter has an empty page list; the real pages are added by rebuildTabs at the
        // end of loadPushHistory.
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), pages, userMenuList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.clearOnPageChangeListeners();
        viewPagerTab.setViewPager(viewPager);
        PrefsHelper.getValue(getContext(), "key_show_search", 1);
        // Search hint text comes from preferences, with a built-in default when none is stored.
        String showSeachTips = (String) PrefsHelper.getValue(getContext(), "key_search_tips", "搜你想搜的");
        mTvSearch.setText(showSeachTips);
        imgRedBagConfig.setImage(com.norvarel.qkbase.R.mipmap.icon_red_bagconfig_r);
        // A logged-out device always shows the box in its ready style with the slide animation;
        // the count is the cached logged-out amount, defaulting to 8, and a cached value of 0 or
        // less hides the box.
        if (TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            showTreasureboxButton(R.string.get, R.mipmap.ic_open_home_anim, true);
            setTreasureboxStyle(R.color.yellow_ff7f00, R.color.yellow_ffde54, 1);
            startTreasureboxAnim();
            int unloginCoinCount = (int) PrefsHelper.getValue(activity, "unlogin_coinamount", 8);
            if (unloginCoinCount <= 0 && mflTreasurebox != null) {
                mflTreasurebox.setVisibility(View.GONE);
            } else {
                mtxcoincount.setText(unloginCoinCount + "");
            }
        }
        // Returning false lets the press effect run without consuming the touch, so the click
        // still reaches the OnClick binding on the same view.
        mflTreasurebox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PressEffectHelper.handleTouch(view, motionEvent);
                return false;
            }
        });
    }

    /**
     * Slides the overlay image right by one box width over 1000 ms, then 1000 ms after it ends
     * starts again unless a countdown has begun, so the ready box loops roughly every 2 seconds;
     * for a 120 px wide box the image moves from 0 to 120 px.
     */
    public void startTreasureboxAnim() {
        if (!ActivityUtils.isActivityAlive(activity) || mflTreasurebox == null)
            return;
        // The width is read at call time; before layout it is 0 and the animation moves nothing,
        // though it still reschedules itself.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,
                mflTreasurebox.getWidth(), 0.0f, 0.0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The restart is posted on the animated view and checks treasureCounting when it
                // runs, so a countdown that starts during the delay stops the loop.
                mImgBtnAnim.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!treasureCounting)
                            startTreasureboxAnim();
                    }
                }, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImgBtnAnim.startAnimation(translateAnimation);
        mImgBtnAnim.setVisibility(View.VISIBLE);
    }


    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("NullableProblems")
    private void initListeners() {
        // One listener handles both swipes and taps; the tap listener below only records the
        // source and hides tips before the page listener runs.
        PageChangeListener listener = new PageChangeListener();
        viewPagerTab.setOnPageChangeListener(listener);
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // fromTabClick must be set here, before the page selection callback reads it to
                // pick the stat code.
                EventBus.getDefault().post(new ActivityEvent(3));
                fromTabClick = true;
                // 点击tab时隐藏悬浮提示
                hideFloatingTips();
            }
        });
        // Tapping the icon opens the new-user envelope dialog and hides the icon while it is up;
        // the icon returns when the dialog reports state 16, or on dismiss while the notice is
        // still wanted and the device has no token.
        fnewsImgRedpackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatReporter.reportEvent(1001, 202);
                /* 新用户专享红包点击事件 */
                final RedEnvelopeParams params = RedEnvelopeBuilder.create((Activity) getContext(), true);
                params.setData("", "新手红包一个", null, null);
                // The dismiss hook is attached only when the builder's result is itself a Dialog;
                // otherwise only the state listener can bring the icon back.
                if (params instanceof Dialog) {
                    ((Dialog) params).setOnDismissListener(dialog -> {
                        if (fnewsImgRedpackage != null && needActiveNotice
                                && TextUtils.isEmpty(DeviceUtils.getToken(getContext()))) {
                            showRedbag();
                        }
                    });
                }
                params.setStateListener(result -> {
                    if (result == 16) {
                        showRedbag();
                    }
                });
                // Hiding first also posts ToggleState(false) and disables the floating window
                // before the dialog is queued.
                hideRedbag();
                DialogManager.addDialog(getContext(), params);

            }
        });
    }

    @OnClick(R2.id.fnewsImgExpand)
    public void onExpandClick() {
        // 防止多次点击
        long clickTime = ServerTimeManager.getInstance().currentTimeMillis();
        // Taps closer than 800 ms are ignored: with a last accepted tap at 10000 ms, a tap at
        // 10500 is dropped and one at 10900 opens the editor.
        if (clickTime - lastClickTime > 800L) {
            lastClickTime = clickTime;
            StatReporter.reportEvent3(1001, 1004);
            mMoreChannelRedDot.setVisibility(View.INVISIBLE);
            Bundle bundle = new Bundle();
            // The editor receives the current tab and both lists and returns the chosen tab and
            // the new user list to onActivityResult.
            bundle.putInt("field_check_item", currentTab);
            bundle.putParcelableArrayList("field_menu_list_all", (ArrayList) channelMenuList);
            bundle.putParcelableArrayList("field_menu_list_person", (ArrayList) userMenuList);
            openActivityForResult(MenuActivity.class, REQUEST_MENU, bundle);
        }
    }

    @OnClick(R2.id.fnewsLlSearch)
    public void onSearchClick() {
        StatReporter.reportEvent3(1001, 4001);
        // Opens search with an empty title and search type 0, then hides the floating tips.
        Router.build("/search?field_search_title=" + URLEncoder.encode("") + "&field_search_type=0").go(this);
        hideFloatingTips();
    }

    @OnClick(R2.id.imgRedBagConfig)
    public void onRedBagConfigClick() {
        StatReporter.reportEvent(4055, 203);
        // This fragment's own RedBagConfigEventMessage handler ignores key 1; other subscribers
        // receive it.
        EventBus.getDefault().post(new RedBagConfigEventMessage(1));
    }

    @OnClick(R2.id.fl_treasurebox)
    public void onTreasureboxClick() {
        // For a logged-out device the login check gets a bundle marking the source as the interval
        // award; for a logged-in one it gets null.
        Bundle bundle = null;
        if (TextUtils.isEmpty(DeviceUtils.getToken(activity))) {
            StatReporter.reportEvent3(1001, 4005);
            bundle = new Bundle();
            bundle.putString("from", "time_interval_award");
        }
        // Only after the login check passes: a ready box sends the claim request, whose response
        // shows the coins and asks for a new status; otherwise the dialog shows the description
        // from the last countdown status.
        if (AppUtils.checkLogin(activity, true, bundle)) {
            if (treasureboxReady) {
                requestTreasureboxReceive();
                StatReporter.reportEvent(1001, 216, "true");
            } else {
                StatReporter.reportEvent(1001, 216, "false");
                TreasureBoxDialog treasureboxDialog = new TreasureBoxDialog(activity, treasureDesc);
                DialogManager.addDialog(activity, treasureboxDialog);
            }
        }
    }

    /**
     * Sent after logout; the response is routed to onUnloginCoinCount, which shows the logged-out
     * coin amount on the box.
     */
    private void requestVersion() {
        ParamsBuilder paramsBuilder = ParamsBuilder.create();
        paramsBuilder.add("version", DeviceUtils.getVersionName());
        RequestManager.fetchData(getContext(), 139, paramsBuilder.getPairs(), this);
    }

    /**
     * Clears the countdown state first, so a new next-open time from onTreasureboxConfig starts a
     * fresh count; the request is sent only when logged in.
     */
    private void requestTreasureboxConfig() {
        resetTreasureboxState();
        if (AppUtils.checkLogin(activity, false)) {
            ParamsBuilder paramsBuilder = ParamsBuilder.create().add("token", DeviceUtils.getToken(activity));
            RequestManager.fetchData(getContext(), 132, paramsBuilder.getPairs(), this);
        }
    }

    /**
     * The response goes to onTreasureboxStatus, which redraws the box; this is called on resume,
     * on login, after a claim and when a countdown reaches zero, and nothing is sent while logged
     * out.
     */
    private void requestTreasureboxStatus() {
        if (AppUtils.checkLogin(activity, false)) {
            ParamsBuilder paramsBuilder = ParamsBuilder.create().add("token", DeviceUtils.getToken(activity));
            RequestManager.fetchData(getContext(), 135, paramsBuilder.getPairs(), this);
        }
    }

    /**
     * 上报客户端版本和设备信息
     */
    private void requestClientInfo() {
        // The token is added only when one exists; the response goes to onRegUnbindMaster, which
        // may show the invite dialog.
        String token = DeviceUtils.getToken(activity);
        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("client_version", DeviceUtils.getVersionName()).add("device", DeviceUtils.getDeviceId(activity));
        if (!TextUtils.isEmpty(token))
            paramsBuilder.add("token", token);
        RequestManager.fetchData(activity, 146, paramsBuilder.getPairs(), this);
    }

    /**
     * Claim request, sent only when logged in; its response goes to onTreasureboxCoinCount.
     */
    private void requestTreasureboxReceive() {
        if (AppUtils.checkLogin(activity, false)) {
            ParamsBuilder paramsBuilder = ParamsBuilder.create().add("token", DeviceUtils.getToken(activity));
            RequestManager.fetchData(getContext(), 136, paramsBuilder.getPairs(), this);
        }
    }

    /**
     * Zeroing countdownStartSeconds makes the next tick recompute the remaining time, and
     * cancelling removes queued ticks so two countdowns never run at once.
     */
    private void resetTreasureboxState() {
        countdownStartSeconds = 0;
        countdownRemainSeconds = 0;
        nextTreasureTime = 0;
        cancelCountdown();
    }

    /**
     * Sets label text, image and container visibility together, and does nothing if any of the
     * three views is unbound.
     */
    private void showTreasureboxButton(int tresurText, int tresureBg, boolean visible) {
        if (mTreasurebox == null || mTreasureboxImg == null || mflTreasurebox == null)
            return;
        mTreasurebox.setText(activity.getResources().getString(tresurText));
        mTreasureboxImg.setImage(tresureBg);
        mflTreasurebox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * A last argument of 1 gives bold text and any other value normal; callers pass reward_status,
     * so only ready boxes are bold. The text colour is applied only when the resolved colour value
     * is not 0.
     */
    private void setTreasureboxStyle(int treasurTxTColor, int treasurTextBgColor, int isTreasureBox) {
        if (!ActivityUtils.isActivityAlive(activity))
            return;
        if (mTreasurebox == null)
            return;
        if (activity.getResources().getColor(treasurTxTColor) != 0) {
            mTreasurebox.setTextColor(activity.getResources().getColor(treasurTxTColor));
        }
        mTreasurebox.getDelegate().setBackgroundColor(activity.getResources().getColor(treasurTextBgColor));
        if (isTreasureBox == 1) {
            mTreasurebox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            mTreasurebox.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void requestTreasureboxCoin() {
        if (AppUtils.checkLogin(activity, false)) {
            ParamsBuilder paramsBuilder = ParamsBuilder.create().add("token", DeviceUtils.getToken(activity));
            RequestManager.fetchData(getContext(), 133, paramsBuilder.getPairs(), this);
        }
    }

    /**
     * Posts the params with a listener that suppresses toasts; on success with code 0 it stores
     * the returned member id and token in the account, then sends the token on through saveToken.
     */
    private void requestTokenByParams(String params) {
        ParamsBuilder paramsBuilder = ParamsBuilder.create();
        paramsBuilder.add("params", params);
        RequestManager.postDataSimple(getContext(), 61, paramsBuilder.getPairs(), new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean isSuccess, int code, int requestType, String message, Object data) {
                if (!isSuccess || code != 0)
                    return;
                GetTokenModel getTokenModel = (GetTokenModel) data;
                Context context = getContext();
                UserModel userModel = AccountManager.getInstance().getUser(context);
                userModel.setMemberId(getTokenModel.getMemberId());
                userModel.setToken(getTokenModel.getToken());
                // The user model is changed even without a context, but it is saved only when the
                // fragment still has one.
                if (context != null)
                    AccountManager.getInstance().saveUser(context, userModel);
                saveToken(getTokenModel.getToken());
            }
        });
    }

    /**
     * An empty token sends nothing; otherwise the response is routed to onMemberInfo.
     */
    private void saveToken(String token) {
        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("token", token);
        if (!TextUtils.isEmpty(token))
            RequestManager.fetchData(getContext(), 25, paramsBuilder.getPairs(), this);
    }

    /**
     * Sets the message box dot: no stored history shows it; otherwise, when the latest push time
     * is after the last box click, the items are marked read and the dot shows if the first item
     * is unread. Every path then rebuilds the tabs and asks for the channel list unless it is
     * already loaded.
     */
    private void loadPushHistory() {
        String historyContent = (String) PrefsHelper.getValue(getContext(), "key_push_history_list", "");
        if (TextUtils.isEmpty(historyContent)) {
            onEventMainThread(new PushHistoryDotEvent(true));
        } else {
            String earlyTimeStr = (String) PrefsHelper.getValue(getContext(), "key_early_time", "0");
            // The click time defaults to the latest push time, so when no click was ever stored
            // the two are equal and no dot work is done.
            String boxClickTimeStr = (String) PrefsHelper.getValue(getContext(), "key_push_box_click_time", earlyTimeStr);
            int earlyTime = AppUtils.toIntSafe(earlyTimeStr);
            int boxClickTime = AppUtils.toIntSafe(boxClickTimeStr);

            // For example a push time of 500 and a click time of 400 means a push arrived after
            // the last visit, so the history is checked; equal or later clicks skip it.
            if (earlyTime > boxClickTime) {
                final List<NewsItemModel> newsItemModels = JsonUtils.parseList(historyContent, NewsItemModel.class);
                if (!newsItemModels.isEmpty()) {
                    LocalDataHelper.markNewsItemsRead(getActivity(), newsItemModels, new LocalDataHelper.ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // The dot follows only the first item's read state after marking
                            // completes.
                            onEventMainThread(new PushHistoryDotEvent(!newsItemModels.get(0).isRead()));
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        }
        // Here rebuildTabs creates the first real pages from the lists read in onCreateView.
        rebuildTabs();
        if (!channelMenuLoaded)
            requestChannelMenuList();
    }


    /**
     * 等待口令检查结果后处理新手红包
     */
    public void showChannelGuide() {
        PrefsHelper.getValue(getContext(), "key_is_news_channel_gui", true);
        // Triggered by EmptyHolder events; the token manager calls back with the check result,
        // which handleRedbagCheck turns into icon or dialog actions.
        TokenManager.getInstance().awaitCheckResult(model -> handleRedbagCheck(model));
    }

    /**
     * 口令检查结果
     */
    void handleRedbagCheck(QuPwdCheckModel model) {
        // A null result means there is no token to show: with the notice wanted and no login
        // token, a first start opens the envelope automatically and later starts only show the
        // icon. A non-null result shows the icon on first start under the same conditions, then
        // shows the token dialog.
        if (model == null) {
            if (needActiveNotice && TextUtils.isEmpty(DeviceUtils.getToken(getContext())))
                if (isFirstStart) {
                    // Posted so the click runs after the view is attached, with the listener set
                    // in initListeners in place.
                    fnewsImgRedpackage.post(() -> performRedbagClick());
                } else {
                    showRedbag();
                }
        } else {
            if (isFirstStart && needActiveNotice && TextUtils.isEmpty(DeviceUtils.getToken(getContext()))) {
                showRedbag();
            }
            TokenManager.getInstance().showTokenDialog(getContext(), model);
        }
    }

    /**
     * Goes through the click listener from initListeners, so the stat, dialog and icon hiding all
     * happen as for a real tap; nothing happens when the view is unbound.
     */
    final void performRedbagClick() {

        if (fnewsImgRedpackage != null) {

            fnewsImgRedpackage.performClick();

        }

    }

    final void showRedbag() {
        // A feature flag value of 1 keeps the icon hidden; otherwise the icon image is loaded,
        // shown, shaken once and the floating window enabled.
        if ((int) PrefsHelper.getValue(getContext(), "key_new_user_redbag_enable", 0) != 1) {
            RedPackageLoader.loadRedPackageIcon(getContext(), fnewsImgRedpackage);
            if (fnewsImgRedpackage != null) {
                fnewsImgRedpackage.setVisibility(View.VISIBLE);
                RedEnvelopeView.createShakeAnimator(fnewsImgRedpackage).start();
                FloatingWindowManager.getInstance().setFloatingWindowEnabled(true);
            }
        }
    }

    final void hideRedbag() {
        // Assumes the icon is bound; the onResume caller checks for null and the click listener
        // only fires while views are bound.
        fnewsImgRedpackage.setVisibility(View.GONE);
        EventBus.getDefault().post(new ToggleState(false));
        FloatingWindowManager.getInstance().setFloatingWindowEnabled(false);
    }


    /**
     * 重新加载tab
     */
    private void rebuildTabs() {
        // Makes one page per non-null user channel, sending the small-video channel to
        // SmallVideoTabFragment with the source tag and every other channel to NewsTabFragment,
        // then detaches all old pages and installs a new adapter. Returns early without an
        // activity, with no pages, or with no child manager.
        if (activity == null) return;
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        MenuModel menuModel;
        Bundle bd;
        // Each page's arguments carry its MenuModel, so a recreated child reads its channel back
        // from the bundle.
        for (int i = 0; i < userMenuList.size(); i++) {
            menuModel = userMenuList.get(i);
            if (menuModel != null) {
                bd = new Bundle();
                bd.putParcelable("field_menu", menuModel);
                FragmentPagerItem fragmentPagerItem;
                if ("小视频".equals(menuModel.name)) {
                    bd.putString("from", fromNews);
                    fragmentPagerItem = FragmentPagerItem.of(menuModel.name, SmallVideoTabFragment.class, bd);
                } else {
                    fragmentPagerItem = FragmentPagerItem.of(menuModel.name, NewsTabFragment.class, bd);
                }
                pages.add(fragmentPagerItem);

                // 更新已存在的Fragment的参数
                if (pagerAdapter != null && !"小视频".equals(menuModel.name)) {
                    // A news child already at the same index whose menu differs has its argument
                    // bundle emptied and refilled, then is switched to the new menu without a
                    // forced refresh.
                    Fragment fragment = pagerAdapter.getPage(i);
                    if (fragment != null && (fragment instanceof NewsTabFragment || fragment instanceof SmallVideoTabFragment)) {
                        if (fragment instanceof NewsTabFragment) {
                            NewsTabFragment tabFragment = (NewsTabFragment) fragment;
                            if (!menuModel.equals(tabFragment.getMenu())) {
                                Bundle newBundle = tabFragment.getArguments();
                                if (newBundle != null) {
                                    newBundle.clear();
                                    newBundle.putAll(bd);
                                }
                                tabFragment.switchMenu(menuModel, false);
                            }
                        }
                    }
                }
            }
        }
        // When every entry was null there are no pages, and the current adapter is kept as it is.
        if (pages.isEmpty()) {
            return;
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager == null) {
            return;
        }
        // Detaching every old child in one transaction before the adapter is swapped keeps the old
        // pages off screen; commitAllowingStateLoss allows this after state is saved, and the
        // commit is skipped while the activity is finishing.
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        /* 更新tab,fragment全部detach */
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // The cast assumes every page the adapter creates is a BaseFragment.
            BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);
            if (fragment != null && !fragment.isDetached()) {
                ft.detach(fragment);
            }
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ft.commitAllowingStateLoss();
        }

        // The pager, its listeners and the tab strip are all reset onto the new adapter, and the
        // current child is refreshed once the pager has processed the change.
        pagerAdapter = new NewsPagerAdapter(childFragmentManager, pages, userMenuList);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            viewPager.clearOnPageChangeListeners();
            viewPagerTab.setViewPager(viewPager);
            refreshPagerLater();
        }
    }

    private void refreshPagerLater() {
        if (viewPager != null) {
            // Posted so the pager has created the current child before it is looked up; a news
            // child is then re-applied to its menu.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (currentFragment() instanceof NewsTabFragment) {
                        NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
                        if (currentFragment == null) {
                            refreshPagerLater();
                        } else
                            refreshCurrentTab(false);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeOutRebuildEvent even) {
        // The flag is set first and cleared only when the forced refresh happens here; if the
        // saved main tab is not 0 the flag stays for the next CheckTabEvent.
        needRebuildTabs = true;
        int selectedTab = (int) PrefsHelper.getValue(getContext(), "key_selected_tab", 0);
        DebugUtils.Logger.info("TAG", "当前选中状态：" + selectedTab);
        DebugUtils.Logger.info("TAG", "文章被选中：" + (selectedTab == 0));
        if (selectedTab == 0) {
            DebugUtils.Logger.debug("TAG", "强制切到文章首页并刷新，进入新闻fragment");
            currentTab = 0;
            // Assumes the tab strip has at least one tab, which holds because the user list is
            // never empty after onCreateView.
            viewPagerTab.getTabAt(currentTab).performClick();
            if (currentFragment() instanceof NewsTabFragment) {
                NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
                if (currentFragment != null) {
                    currentFragment.cleanRefresh();
                    currentFragment.restoreFontSize();
                    needRebuildTabs = false;
                }
            }
        }
    }


    /**
     * 登录或登出事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrLogoutEvent loginOrLogoutEvent) {
        // Type 0 re-queries the box status, type 1 requests the logged-out coin amount and stops
        // the countdown, and any other type is ignored.
        if (loginOrLogoutEvent != null) {
            if (loginOrLogoutEvent.type == 0) {
                requestTreasureboxStatus();
            } else if (loginOrLogoutEvent.type == 1) {
                requestVersion();
                // 取消金币倒计时
                cancelCountdown();
            }
        }
    }

    private void cancelCountdown() {
        if (countdownHandler != null) {
            // Removing with a null token clears every queued message and runnable on this handler,
            // so no further tick runs.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTabEvent even) {
        // With a rebuild pending, the first tab is selected, and when the target main tab is 0 and
        // the child is a news channel it gets a full clean refresh and the flag is cleared.
        // Without one, a target of 0 only calls the current news child's onResume directly.
        if (needRebuildTabs) {
            currentTab = 0;
            viewPagerTab.getTabAt(currentTab).performClick();
            if (currentFragment() instanceof NewsTabFragment) {
                NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
                if (currentFragment != null && even.getCheckTab() == 0) {
                    DebugUtils.Logger.info("TAG", "文章切换刷新");
                    currentFragment.cleanRefresh();
                    currentFragment.requestRefresh();
                    currentFragment.restoreFontSize();
                    needRebuildTabs = false;
                }
            }

        } else {
            if (even.getCheckTab() == 0 && currentFragment() instanceof NewsTabFragment) {
                NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
                if (currentFragment != null) {
                    currentFragment.onResume();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page duration timing restarts only when this news tab is the main activity's selected
        // tab.
        if (isMainTabSelected()) {
            DebugUtils.Logger.debug("tabFragment", "新闻列表onResume");
            recordResumeTime();
        }

        // A different member id resets userMenuLoaded so the check two steps below fetches the new
        // account's channels.
        String memberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();
        if (!memberId.equals(this.memberId)) {
            this.memberId = memberId;
            userMenuLoaded = false;
        }

        // A logged-in device never keeps the new-user envelope icon.
        if (!TextUtils.isEmpty(DeviceUtils.getToken(getContext())) && fnewsImgRedpackage != null)
            hideRedbag();
        if (!TextUtils.isEmpty(DeviceUtils.getToken(getContext())) && !userMenuLoaded)
            requestUserMenuList();
        requestTreasureboxStatus();
        // The income notice request goes out at most once per day per member, as
        // requestFirstOpenNotice checks.
        requestFirstOpenNotice(getContext());
        if (DeviceUtils.getToken(activity) != null) {
            // Client info is sent only when exactly two EmptyEvents have arrived; for example a
            // count of 2 sends it and resets to 0, while a count of 3 never matches.
            if (emptyEventCount == 2) {
                requestClientInfo();
                emptyEventCount = 0;
            }
        }
    }

    private void recordResumeTime() {
        // The monotonic clock ignores device clock changes; the server time is passed alongside it
        // for the report.
        lastResumeRealtime = SystemClock.elapsedRealtime();
        lastResumeTime = ServerTimeManager.getInstance().currentTimeMillis();
    }

    /**
     * 重置时间，并通知当前子页面
     */
    public void resetStartTime() {
        // Restarts the duration window both here and in the current news child, so the two stay
        // aligned.
        DebugUtils.Logger.debug("resetTimeForStart", "newsFragment通知newsTabFragment重置时间");
        recordResumeTime();
        if (currentFragment() instanceof NewsTabFragment) {
            NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
            if (currentFragment != null) {
                currentFragment.resetStartTime();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Duration is reported only while news is the main activity's selected tab, matching the
        // condition that started timing in onResume.
        if (isMainTabSelected()) {
            reportResumeDuration();
        }
    }

    private void reportResumeDuration() {
        DebugUtils.Logger.debug("tabFragment", "新闻列表上报");
        StatReporter.reportPageDuration(1001, lastResumeRealtime, lastResumeTime);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugUtils.Logger.debug("tabFragment", "新闻hidden：" + hidden);
        // Hiding runs this fragment's and the current child's onPause by hand, so their durations
        // are reported; showing restarts timing and repeats the client-info check from onResume.
        if (hidden) {
            DebugUtils.Logger.debug("tabFragment", "新闻调用onPause");
            onPause();
            if (currentFragment() != null) {
                DebugUtils.Logger.debug("TAG", "调用子类的onPause");
                currentFragment().onPause();
            }
        } else {
            recordResumeTime();
            if (DeviceUtils.getToken(activity) != null) {
                if (emptyEventCount == 2) {
                    requestClientInfo();
                    emptyEventCount = 0;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugUtils.Logger.debug("tabFragment", "新闻列表可见：" + isVisibleToUser);
        // 可见时通知当前子页面onResume
        if (isVisibleToUser) {
            if (viewPager != null && currentFragment() instanceof NewsTabFragment) {
                NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
                if (currentFragment != null) {
                    currentFragment.onResume();
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        // The layout is inflated directly in onCreateView rather than through this id.
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    private boolean isMainTabSelected() {
        // The cast assumes the host is MainActivity; without an activity the result is false.
        return getActivity() != null &&
                ((MainActivity) getActivity()).getCurrentTab() == MainTabManager.NEWS_INDEX;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshCurrentTab(boolean isForce) {
        // Re-applies the menu at currentTab to the current news child with switchMenu's flag true,
        // then restores its font size.
        if (currentFragment() instanceof NewsTabFragment) {
            final NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
            if (currentFragment != null) {
                currentFragment.switchMenu(userMenuList.get(currentTab), true);
                currentFragment.restoreFontSize();
            }
        }
    }

    public void refreshCurrentChannel() {
        // Refreshes the current news child and reports the channel id of the current tab with the
        // tab_refresh label.
        if (currentFragment() instanceof NewsTabFragment) {
            final NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
            if (currentFragment != null) {
                currentFragment.requestRefresh();
                StatReporter.reportEvent(1001, 301, String.valueOf(userMenuList.get(currentTab).id), "tab_refresh");
            }
        }
    }

    public void stopCurrentChannel() {
        if (currentFragment() instanceof NewsTabFragment) {
            final NewsTabFragment currentFragment = (NewsTabFragment) currentFragment();
            if (currentFragment != null) {
                // Only a news child shows the loading state; a small-video child is left as it is.
                currentFragment.showLoading();
            }
        }
    }

    /**
     * Every handler finds the visible child through currentTab, so it must be kept in range of the
     * adapter.
     */
    private Fragment currentFragment() {
        return getFragmentAt(currentTab);
    }

    private Fragment getFragmentAt(int index) {
        Fragment fragment = null;
        // getPage gives an existing instance; when there is none, getItem is used. Only a fragment
        // already added counts, so before the pager attaches its children this returns null and
        // callers do nothing.
        if (pagerAdapter != null && index >= 0 && index < pagerAdapter.getCount()) {
            Fragment fragmentTmp = pagerAdapter.getPage(index);
            if (fragmentTmp == null && currentTab < pagerAdapter.getCount()) {
                fragmentTmp = pagerAdapter.getItem(index);
            }
            if (fragmentTmp != null && fragmentTmp.isAdded()) {
                fragment = fragmentTmp;
            }
        }
        return fragment;
    }

    public void requestUserMenuList() {
        // Response routed to onUserMenuList; the token is sent as stored, even if empty.
        RequestManager.fetchData(getContext(), 13,
                ParamsBuilder.create().add("token", DeviceUtils.getToken(getContext())).getPairs(), this);
    }

    public void requestChannelMenuList() {
        // Sent without parameters; the response goes to onChannelMenuList.
        RequestManager.fetchData(getContext(), 12, ParamsBuilder.create().getPairs(), this);
    }

    /**
     * 当天首次打开时请求收益提示
     */
    public void requestFirstOpenNotice(Context context) {
        UserModel user = AccountManager.getInstance().getUser(context);
        // The stored marker joins the server date with the member id, so it differs on a new day
        // or for another member; only then is the marker updated and the notice requested.
        if (TextUtils.isEmpty(user.getToken())) return;
        String date = (String) PrefsHelper.getValue(context, "key_today_first_opean", "");
        String dateNow = TimeUtils.formatDateMillis(ServerTimeManager.getInstance().getServerTimeMillis()) + ",userid =" + user.getMemberId();
        if (!date.equals(dateNow)) {
            PrefsHelper.putValue(context, "key_today_first_opean", dateNow);
            RequestManager.fetchData(getContext(), 137,
                    ParamsBuilder.create().add("token", DeviceUtils.getToken(getContext())).getPairs(), this);
        }
    }

    public void saveUserMenuOrder(List<MenuModel> menuList) {
        // Joins the ids with commas and drops the trailing one, so ids 255, 3 and 7 become
        // "255,3,7"; an empty list returns before deleteCharAt could run on an empty builder.
        if (menuList == null || menuList.isEmpty())
            return;
        StringBuilder menuIdListString = new StringBuilder();
        for (int i = 0; i < menuList.size(); i++) {
            menuIdListString.append(menuList.get(i).id).append(",");
        }
        menuIdListString.deleteCharAt(menuIdListString.length() - 1);
        RequestManager.postDataSimple(getContext(), 14,
                ParamsBuilder.create().add("token", DeviceUtils.getToken(getContext())).add("list", menuIdListString.toString()).getPairs(), this);
    }

    private void onNoopResponse(boolean isSuccess, int errorCode, Object data) {

    }

    @Override
    public void onResponse(boolean isSuccess, int code, int requestType, String message, Object data) {
        // Every response is dropped once the activity is gone, before any handler touches views.
        if (!ActivityUtils.isActivityAlive(activity))
            return;
        if (requestType == 13) {
            onUserMenuList(isSuccess, code, (List<MenuModel>) data);
        } else if (requestType == 14) {
            onNoopResponse(isSuccess, code, data);
        } else if (requestType == 12) {
            onChannelMenuList(isSuccess, code, (List<MenuModel>) data);
        } else if (requestType == 25) {
            onMemberInfo(isSuccess, code, data);
        } else if (requestType == 132) {
            onTreasureboxConfig(isSuccess, code, (TreasureboxConfigModel) data);
        } else if (requestType == 133) {

        } else if (requestType == 135) {
            onTreasureboxStatus(isSuccess, code, (TreasureboxStatusModel) data);
        } else if (requestType == 136) {
            onTreasureboxCoinCount(isSuccess, code, (TreasureboxCoincountModel) data);
        } else if (requestType == 137) {
            onIncomeNotice(isSuccess, code, (IncomeNoticeModel) data);
        } else if (requestType == 139) {
            onUnloginCoinCount(isSuccess, code, (UnloginCoincountModel) data);
        } else if (requestType == 146) {
            onRegUnbindMaster(isSuccess, code, (NewRegUnbindMasterModel) data);
        }
    }

    private void onRegUnbindMaster(boolean isSuccess, int code, NewRegUnbindMasterModel data) {
        if (isSuccess && code == 0) {
            NewRegUnbindMasterModel newRegUnbindMasterModel = data;
            // The data is stored before the dialog is tried, so it is still available if
            // showInviteDialog returns early.
            this.regUnbindMaster = newRegUnbindMasterModel;
            showInviteDialog();
        }
    }

    private void onUnloginCoinCount(boolean isSuccess, int code, UnloginCoincountModel data) {
        if (isSuccess && code == 0) {
            if (mtxcoincount != null) {
                int unloginCoinCount = data.getAmount();
                // A positive amount shows the ready style and clears treasureCounting so the slide
                // animation keeps looping; 0 or less hides the box.
                if (unloginCoinCount > 0) {
                    mtxcoincount.setVisibility(View.VISIBLE);
                    mtxcoincount.setText(unloginCoinCount + "");
                    treasureCounting = false;
                    showTreasureboxButton(R.string.get, R.mipmap.ic_open_home_anim, true);
                    setTreasureboxStyle(R.color.yellow_ff7f00, R.color.yellow_ffde54, 1);
                    startTreasureboxAnim();
                } else if (mflTreasurebox != null) {
                    mflTreasurebox.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onTreasureboxStatus(boolean isSuccess, int code, TreasureboxStatusModel data) {
        // The countdown is always reset first, so a failed response or an unbound view leaves no
        // tick running and hides the box.
        resetTreasureboxState();
        if (!isSuccess || code != 0
                || mTreasurebox == null || mTreasureboxImg == null || mflTreasurebox == null || mtxcoincount == null
                || !ActivityUtils.isActivityAlive(activity)) {
            if (mflTreasurebox != null) {
                mflTreasurebox.setVisibility(View.GONE);
            }
            return;
        }
        TreasureboxStatusModel model = data;
        // Status 1 means claimable: ready style, looping animation and the coin amount. Any other
        // status shows a countdown, unless next_time is -1, which hides the box.
        if (1 == model.getReward_status()) {
            treasureCounting = false;
            showTreasureboxButton(R.string.get, R.mipmap.ic_open_home_anim, true);
            startTreasureboxAnim();
            setTreasureboxStyle(R.color.yellow_ff7f00, R.color.yellow_ffde54, model.getReward_status());
            mtxcoincount.setVisibility(View.VISIBLE);
            mtxcoincount.setText(model.getAmount() + "");
            treasureboxReady = true;
        } else {
            treasureCounting = true;
            nextTreasureTime = model.getNext_time();
            if (-1 == nextTreasureTime) {
                mflTreasurebox.setVisibility(View.GONE);
            } else {
                mflTreasurebox.setVisibility(View.VISIBLE);
                setTreasureboxStyle(R.color.white, R.color.yellow_ffde54, model.getReward_status());
                mTreasureboxImg.setImage(R.mipmap.ic_countdown_home);
                mtxcoincount.setVisibility(View.INVISIBLE);
                treasureDesc = model.getDesc();
                treasureboxReady = false;
                // The first tick runs at once; since countdownStartSeconds was reset above, it
                // computes the remaining seconds from nextTreasureTime.
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
            }
        }

    }

    private void onTreasureboxCoinCount(boolean isSuccess, int code, TreasureboxCoincountModel data) {
        // Status is re-queried even when the claim fails, so the box shows the server's state
        // either way; only success shows the toast.
        requestTreasureboxStatus();
        if (!isSuccess) {
            return;
        }
        int amount = data.getAmount();
        ToastUtils.showTreasurebox(activity, "", amount);
    }

    private void onMemberInfo(boolean isSuccess, int code, Object data) {
        if (!isSuccess || code != 0)
            return;
        MemberInfoModel memberInfoModel = (MemberInfoModel) data;
        RedEnvelopeModel giftNotice = memberInfoModel.getGiftNotice();//红包
        ChestsModel giftCoinNotice = memberInfoModel.getGiftCoinNotice();//金币

        // A red envelope with an id takes precedence over a coin gift; the envelope is queued with
        // 200 and the coin gift with 201.
        if (giftNotice != null && giftNotice.getId() != null) {
            QKApp.getInstance().addRedOrCoin(new RedOrCoinModel(giftNotice.getId(), giftNotice.getDesc(), 200));
        } else if (giftCoinNotice != null) {
            QKApp.getInstance().addRedOrCoin(new RedOrCoinModel(giftCoinNotice.getId(), giftCoinNotice.getDesc(), 201));
        }
    }

    private void onTreasureboxConfig(boolean isSuccess, int code, TreasureboxConfigModel data) {
        // Ready boxes get the open background; otherwise the countdown starts from the config's
        // next-open time, relying on requestTreasureboxConfig having reset the countdown before
        // the request.
        if (!isSuccess || code != 0)
            return;
        if (mTreasurebox == null || !ActivityUtils.isActivityAlive(activity))
            return;
        if (null != mTreasurebox)
            mTreasurebox.setVisibility(View.VISIBLE);
        TreasureboxConfigModel model = data;
        if (model.getTreasureBox().isIsActive()) {
            if (null != mTreasurebox)
                mTreasurebox.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.ic_open_home_anim));
            treasureboxReady = true;
        } else {
            treasureboxReady = false;
            if (null != mTreasurebox)
                mTreasurebox.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.ic_countdown_home));
            nextTreasureTime = model.getTreasureBox().getNext();
            countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    private void onTreasureboxReceive(boolean isSuccess, int code, ReceiveTreasureboxModel data) {
        if (isSuccess && code == 0) {
            int amount = data.getAmount();
            ToastUtils.showTreasurebox(activity, "", amount);
        }
    }

    private void onUserMenuList(boolean isSuccess, int code, List<MenuModel> data) {
        if (!isSuccess)
            return;
        // Code 0 marks the menu loaded even when the list is empty; only a non-empty list is
        // cached, and only a list that differs replaces the tabs, going back to the first tab.
        if (code == 0) {
            userMenuLoaded = true;
            if (!data.isEmpty()) {
                PrefsHelper.putValue(getContext(), "key_user_menu_list_all", JsonUtils.toJson(data));
                List<MenuModel> menuList = data;
                if (!menuList.equals(userMenuList)) {
                    userMenuList.clear();
                    userMenuList.addAll(menuList);
                    currentTab = 0;
                    rebuildTabs();
                }
            }
        }
    }

    private void onChannelMenuList(boolean isSuccess, int code, List<MenuModel> data) {
        if (!isSuccess || code != 0)
            return;
        // Only a non-empty list counts as loaded; an empty reply leaves the flag false, so
        // loadPushHistory asks again next time.
        if (!data.isEmpty()) {
            channelMenuLoaded = true;
            PrefsHelper.putValue(getContext(), "key_menu_list_all", JsonUtils.toJson(data));
            List<MenuModel> menuList = data;
            if (!menuList.equals(channelMenuList)) {
                // A user list still equal to the old channel list means the user never customised
                // the tabs, so it follows the new channels.
                if (userMenuList.equals(channelMenuList)) {
                    userMenuList.clear();
                    userMenuList.addAll(menuList);
                }
                // Must run before channelMenuList is replaced, because it finds new channels by
                // comparing against the old list.
                updateChannelMenu(menuList);
                channelMenuList.clear();
                channelMenuList.addAll(menuList);
                currentTab = 0;
                rebuildTabs();
            }
        }
    }

    private void updateChannelMenu(List<MenuModel> data) {
        // Each channel missing from the old list turns on the expand dot; the new ones are cached
        // under key_menu_list_news and the expand icon is marked selected.
        if (mFnewsImgExpand != null) {
            List<MenuModel> changeMenuList = new ArrayList<>();
            for (MenuModel menu : data) {
                if (!channelMenuList.contains(menu)) {
                    mMoreChannelRedDot.setVisibility(View.VISIBLE);
                    changeMenuList.add(menu);
                }
            }
            if (!changeMenuList.isEmpty()) {
                PrefsHelper.putValue(getContext(), "key_menu_list_news", JsonUtils.toJson(changeMenuList));
                mFnewsImgExpand.setSelected(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An unchanged or empty result only selects the chosen tab. A changed list is applied,
        // cached and rebuilt, and uploaded when logged in; for example with five tabs and tab 4
        // chosen, shrinking to three tabs moves selection to tab 0.
        if (requestCode == REQUEST_MENU && data != null) {
            mFnewsImgExpand.setSelected(false);
            // Without the extra the current tab is kept.
            int checkedItem = data.getIntExtra("field_check_item", currentTab);
            List<MenuModel> resultUserMenuList = data.getParcelableArrayListExtra("field_menu_list_person");
            // 当前点击的选项
            currentTab = checkedItem;
            if (resultUserMenuList != null && !resultUserMenuList.isEmpty()) {
                if (resultUserMenuList.equals(userMenuList)) {
                    viewPagerTab.getTabAt(currentTab).performClick();
                } else {
                    userMenuList.clear();
                    userMenuList.addAll(resultUserMenuList);
                    // 更新user_menu数据
                    PrefsHelper.putValue(getContext(), "key_user_menu_list_all", JsonUtils.toJson(userMenuList));
                    rebuildTabs();
                    // 越界时回到第一个tab
                    if (currentTab >= userMenuList.size())
                        currentTab = 0;
                    // A failure while selecting the tab is printed and reported to analytics
                    // instead of escaping.
                    try {
                        viewPagerTab.getTabAt(currentTab).performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getContext(), e);
                    }
                    //判断是否登录，保存用户自定义频道
                    if (AppUtils.checkLogin(getContext(), false)) {
                        saveUserMenuOrder(resultUserMenuList);    // 保存所选所有channel
                    }
                }
            } else {
                viewPagerTab.getTabAt(currentTab).performClick();
            }
        }
    }


    @Override
    public void onDestroyView() {
        // After unbinding, the bound view fields are cleared, which the null checks in event and
        // response handlers account for.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R2.id.fnewsLlMsgBox)
    public void onClick() {
        // Hides the dot and stores the latest push time as the click time, so loadPushHistory
        // shows no dot until a newer push; with no push time stored, the current time in seconds
        // is saved instead.
        StatReporter.reportEvent3(1001, 1003);
        onEventMainThread(new PushHistoryDotEvent(false));

        String earlyTimeStr = (String) PrefsHelper.getValue(getContext(), "key_early_time", "0");
        if (AppUtils.toIntSafe(earlyTimeStr) <= 0) {
            long clickTime = System.currentTimeMillis() / 1000;
            earlyTimeStr = clickTime + "";
        }
        PrefsHelper.putValue(getContext(), "key_push_box_click_time", earlyTimeStr);
        Router.build("/msg_box").go(this);
        hideFloatingTips();
    }

    /**
     * Reacts only to page selection; scroll callbacks are empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // Reselecting the current index does nothing. A new index is recorded, reported as a
            // tap or a swipe, refreshed after the pager settles, announced as the recommend page
            // only for index 0, and posted as a menu event.
            if (viewPager != null && currentTab != position) {
                currentTab = position;
                StatReporter.reportEvent(1001, fromTabClick ? 201 : 802, String.valueOf(userMenuList.get(currentTab).id));
                fromTabClick = false;
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCurrentTab(false);
                    }
                });
                if (position == 0) {
                    EventBus.getDefault().post(new MainRecommendEvent(true));
                } else {
                    EventBus.getDefault().post(new MainRecommendEvent(false));
                }
                EventPoster.postMenuEvent(NewsFragment.this.userMenuList.get(currentTab), fromNews);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Counts down one second per message on the main looper, using the fragment's countdown
     * fields; a tick is ignored once the fragment is gone, its activity is dead, or it is
     * detached.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<NewsFragment> fragmentRef;

        CountdownHandler(NewsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsFragment fragment = fragmentRef.get();
            if (fragment == null || !ActivityUtils.isActivityAlive(fragment.activity)) {
                return;
            }
            if (fragment.isDetached() || msg.what != MSG_COUNTDOWN) {
                return;
            }
            // On the first tick the remaining time is computed once from server time: next open
            // 1000 s and server now 940 s gives 60. Each later tick shows the time, decrements and
            // schedules itself 1000 ms later, so after 60 ticks the remaining value reaches 0 and
            // a new status is requested.
            if (fragment.countdownStartSeconds <= 0) {
                fragment.countdownStartSeconds = ServerTimeManager.getInstance().getServerTimeMillis() / 1000;
                fragment.countdownRemainSeconds = fragment.nextTreasureTime - fragment.countdownStartSeconds;
            }
            if (fragment.countdownRemainSeconds <= 0) {
                fragment.requestTreasureboxStatus();
            } else {
                fragment.mTreasurebox.setTextColor(fragment.getResources().getColor(R.color.white));
                fragment.mTreasurebox.setText(TimeUtils.formatMinutesSeconds(fragment.countdownRemainSeconds));
                fragment.countdownRemainSeconds--;
                // Later ticks count locally rather than re-reading server time.
                sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }
    }

    @OnClick(R2.id.img_floating_tips_colse)
    public void onViewClicked() {
        // The close button hides the floating tips.
        hideFloatingTips();
    }

    @OnClick(R2.id.liner_floating_tips_View)
    public void onTipsViewClicked() {
    }

    @OnClick(R2.id.fnewsTvTitle)
    public void onTitleClick() {
        //点击标题 刷新当前频道
        refreshCurrentChannel();
    }

    public boolean isRedbagShowing() {
        // True only while the icon is bound and visible.
        return fnewsImgRedpackage != null && fnewsImgRedpackage.getVisibility() == View.VISIBLE;
    }

    public NetworkImageView getRedBagConfigView() {
        return imgRedBagConfig;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPoster.FlagEvent event) {
        if (event.flag) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventMessage baseEventMessage) {
        // Key 1 hides the floating tips; other keys are ignored here.
        if (baseEventMessage.getKey() == 1) {
            hideFloatingTips();
        }
    }

    private void onIncomeNotice(boolean isSuccess, int code, IncomeNoticeModel data) {
        // Tips show only when show is 1 and page is 2, with the text parsed as HTML; any other
        // response, including a failure, hides them.
        if (isSuccess && code == 0 && data != null && data.isShow() == 1 && data.getPage() == 2) {
            if (linerFloatingTipsView != null && linerFloatingTipsTitile != null) {
                linerFloatingTipsView.setVisibility(View.VISIBLE);
                linerFloatingTipsTitile.setText(Html.fromHtml(data.getText()));
                StatReporter.reportEvent9(1001, 601, "incomeNotice");
            }
        } else {
            hideFloatingTips();
        }
    }


    private void hideFloatingTips() {
        if (linerFloatingTipsView != null)
            linerFloatingTipsView.setVisibility(View.GONE);
    }


    private void showInviteDialog() {
        // Needs a token, no bound invite code and stored data. It shows when the day changed or
        // the user differs, and the open count is within max_days or the user differs. For
        // example, with max_days 3, the same user sees it on new days while the stored count is 0
        // to 3, and a new user always does.
        UserModel userModel = AccountManager.getInstance().getUser(activity);
        if (TextUtils.isEmpty(userModel.getToken())) {
            return;
        }
        if (userModel.isBindInviteCode())
            return;
        if (regUnbindMaster == null) {
            return;
        }

        long loginTimeInvite = (long) PrefsHelper.getValue(activity, "login_time_invite", 0L);
        long currentTimeMillis = ServerTimeManager.getInstance().currentTimeMillis();
        boolean differentDay = isDifferentDay(loginTimeInvite, currentTimeMillis);
        int effective_open_app_days = (int) PrefsHelper.getValue(activity, "effective_open_app_days", 0);
        String is_same_user = (String) PrefsHelper.getValue(activity, "is_same_user", "");
        int max_days;
        try {
            // An unparsable max_days counts as 0, so the same user is shown the dialog only while
            // the stored count is 0.
            max_days = Integer.parseInt(regUnbindMaster.getMax_days());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            max_days = 0;
        }
        if ((differentDay || !is_same_user.equals(userModel.getMemberId()))
                && (effective_open_app_days <= max_days || !is_same_user.equals(userModel.getMemberId()))) {
            // The time is saved before the activity check, so a missing current activity still
            // blocks another attempt for the same user that day.
            PrefsHelper.putValue(activity, "login_time_invite", currentTimeMillis);
            Activity activity = QKApp.getInstance().getCurrentActivity();
            if (activity != null) {
                EnhancedInviteDialog enhanceInviteDialog = new EnhancedInviteDialog(activity, regUnbindMaster.getWhite(), regUnbindMaster.getAbTeacherGroup());
                enhanceInviteDialog.setTitleAndSubtitle(regUnbindMaster.getBind_invite_text(), regUnbindMaster.getGiftText());
                DialogManager.addDialog(activity, enhanceInviteDialog);
                StatReporter.reportInvitationCode(601, 6);
                // The open count and user id change only when the dialog is actually queued.
                PrefsHelper.putValue(this.activity, "effective_open_app_days", effective_open_app_days + 1);
                String memberId = userModel.getMemberId();
                PrefsHelper.putValue(this.activity, "is_same_user", memberId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteDialogEvent(InviteDialogEvent event) {
        // Only stores the data; the dialog is considered later, when onRegUnbindMaster runs.
        this.regUnbindMaster = event.getNewRegUnbindMasterModel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {
        // Counted here; onResume and onHiddenChanged send client info when the count is exactly 2.
        emptyEventCount++;
    }

    private boolean isDifferentDay(long date1, long date2) {
        // Two times fall on different days when any of the first three dash-separated fields of
        // their formatted dates differ, or when either split yields no parts.
        boolean isDiff = false;
        String[] dateParts1 = TimeUtils.formatDateMillis(date1).split("-");
        String[] dateParts2 = TimeUtils.formatDateMillis(date2).split("-");
        if (dateParts1 == null || dateParts1.length == 0 || dateParts2 == null || dateParts2.length == 0) {
            isDiff = true;
        } else {
            if (!dateParts1[0].equals(dateParts2[0]) || !dateParts1[1].equals(dateParts2[1])
                    || !dateParts1[2].equals(dateParts2[2])) {
                isDiff = true;
            }
        }
        return isDiff;
    }
}
