/*
 * Hosts the news tab: a tab strip and view pager whose pages come from the user's channel list,
 * with the full channel list kept alongside for the channel editor. Both lists start from
 * SharedPreferences in onCreateView, falling back to one default channel. They are then replaced
 * by server responses that all arrive through onResponse, and any change ends in rebuildTabs
 * installing a fresh adapter. selectedIndex tracks the visible page and is what getCurrentFragment
 * reads, so EventBus handlers, refresh calls and lifecycle callbacks forward their work to that
 * child page. The fragment also shows a red-packet icon while a notice flag is set and no token is
 * stored, reports stay time, and marks unread push history with a dot.
 */
package com.norvarel.qukan.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.news.NewsPagerAdapter;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.event.MainRecommendEvent;
import com.norvarel.qukan.event.PushHistoryDotEvent;
import com.norvarel.qukan.event.TimeOutRebuildEvent;
import com.norvarel.qukan.helper.DialogUtils;
import com.norvarel.qukan.helper.InviteManager;
import com.norvarel.qukan.helper.RedPackageTips;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.ChestsModel;
import com.norvarel.qukan.model.GetTokenModel;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.push.helper.PushHelper;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.utils.CardStore;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventBusUtils;
import com.norvarel.qukan.utils.GuideHelper;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.view.activity.BaseActivity;
import com.norvarel.qukan.view.activity.MainActivity;
import com.norvarel.qukan.view.activity.MenuActivity;
import com.norvarel.qukan.view.activity.PushHistoryActivity;
import com.norvarel.qukan.view.activity.SearchActivity;
import com.norvarel.qukan.view.dialog.RedEnvelopeDialog;
import com.norvarel.qukan.view.fragment.channel.ChannelRefreshable;
import com.norvarel.qukan.view.fragment.smallvideo.SmallVideoTabFragment;
import com.norvarel.qukan.widgets.AnimatorUtils;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.norvarel.qukan.widgets.UserGuiPopWindow;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request sent with this as callback comes back to onResponse, where the request code picks
 * the handler.
 */
public class NewsFragment extends BaseFragment implements HttpClient.RequestCallback,ChannelRefreshable {

    /**
     * Matches the channel-editor launch in onExpandClick with its result in onActivityResult.
     */
    private static final int REQUEST_CODE_MENU = 10;
    private static final String EXTRA_IS_FIRST_START = "extra_is_first_start";

    @BindView(R.id.fnews_viewPager)
    MainTabViewPager viewPager;
    @BindView(R.id.fnews_smarttab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.fnews_img_expand)
    ImageView mFnewsImgExpand;
    @BindView(R.id.fnews_view_activity_dot)
    View mFnewsViewActivityDot;
    @BindView(R.id.fnews_view_tab)
    RelativeLayout mFnewsViewTab;
    @BindView(R.id.fnews_img_redpackage)
    ImageView fnewsImgRedpackage;
    @BindView(R.id.more_channel_red_dot)
    View mMoreChannelRedDot;
    @BindView(R.id.fnews_img_search)
    ImageView mFnewsImgSearch;
    @BindView(R.id.fnews_img_msg_box)
    ImageView fnewsImgMsgBox;
    @BindView(R.id.fnews_ll_msg_box)
    LinearLayout fnewsLlMsgBox;
    @BindView(R.id.fnews_ll_search)
    LinearLayout fnewsLlSearch;
    /**
     * Released in onDestroyView; after that the bound view fields are null, which is why several
     * handlers null-check them.
     */
    private Unbinder unbinder;

    /**
     * menuList holds every channel; userMenuList holds the channels shown as tabs, in tab order.
     * Both are mutated in place with clear/addAll, and the adapter receives userMenuList itself.
     */
    private List<MenuModel> menuList;
    private List<MenuModel> userMenuList;
    private NewsPagerAdapter pagerAdapter;
    /**
     * Index into userMenuList and the pager; reset to 0 whenever a server response replaces the
     * lists.
     */
    private int selectedIndex;
    /**
     * Wall-clock and elapsed-realtime marks taken together by recordStartTime and sent as a pair
     * to reportStay.
     */
    long lastResumeTime;
    long lastResumeElapsed;
    private String memberId;

    /**
     * menuLoaded is set only after a non-empty successful full-channel response; userMenuLoaded is
     * cleared in onResume when the member id changes, so the user's channels are fetched again.
     */
    private boolean menuLoaded;
    private boolean userMenuLoaded;
    /**
     * The static copy is written by newInstance and read only when the fragment has no arguments;
     * firstStart is the per-instance value used by handleCheckResult.
     */
    private static boolean isFirstStart;
    private boolean firstStart;

    /**
     * Loaded from preferences; together with an empty token it decides whether the red-packet icon
     * is offered.
     */
    boolean needActiveNotice;
    private UserGuiPopWindow guidePopWindow;

    /**
     * Stores the flag both in the arguments, which survive re-creation, and in the static field
     * used as a fallback.
     */
    public static NewsFragment newInstance(boolean isFirstStart) {
        NewsFragment fragment = new NewsFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(EXTRA_IS_FIRST_START,isFirstStart);
        fragment.setArguments(arg);
        NewsFragment.isFirstStart = isFirstStart;
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, longer than the view, so events can arrive
        // while the bound views are null.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Dismissed here so the guide popup does not outlive the fragment.
        if(guidePopWindow!=null && guidePopWindow.isShowing()){
            guidePopWindow.dismiss();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        // Only list pages are refreshed; a small-video page at the current index ignores the font
        // change.
        if(getCurrentFragment() instanceof NewsListFragment){
            NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
            if(null!=fragment)
                fragment.refreshList();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(PushHistoryDotEvent event) {
        if(null!=mFnewsViewActivityDot){
            mFnewsViewActivityDot.setVisibility(event.isShow() ? View.VISIBLE: View.INVISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take priority; the static field is consulted only when none were set.
        Bundle arg = getArguments();
        if(null!=arg){
            firstStart = arg.getBoolean(EXTRA_IS_FIRST_START);
        }else{
            firstStart = isFirstStart;
        }
        // Snapshot compared in onResume to detect an account switch.
        memberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();
        String json = (String) SpUtils.get(getContext(),"key_menu_list_all","");
        String personJson = (String) SpUtils.get(getContext(),"key_user_menu_list_all","");
        // With no cached list, a single default channel with id 255 is used so the pager always
        // has at least one tab.
        if(TextUtils.isEmpty(json)){
            menuList = new ArrayList<>();
            MenuModel menu = new MenuModel();
            menu.name = "推荐";
            menu.id=255;
            menuList.add(menu);
        }else{
            menuList = JsonUtils.parseList(json,MenuModel.class);
        }

        // When the user list is missing or parses to an empty list, it starts as a separate list
        // with the same elements as menuList. handleMenuResult relies on this equality to tell
        // that the user never customised the tabs.
        if(TextUtils.isEmpty(personJson)){
            userMenuList = new ArrayList<>();
            userMenuList.addAll(menuList);
        }else{
            userMenuList = JsonUtils.parseList(personJson,MenuModel.class);
            if(userMenuList.isEmpty()){
                userMenuList.addAll(menuList);
            }
        }
        // Inflated with a null parent, hence the lint suppression.
        View view = inflater.inflate(R.layout.fragment_news,null);
        unbinder = ButterKnife.bind(this,view);
        loadActiveNoticeFlag();
        // setupViewPager must run before checkPushHistory, because checkPushHistory calls
        // rebuildTabs, which reads pagerAdapter.getCount().
        setupViewPager();
        setupListeners();
        checkPushHistory();
        return view;
    }

    private void loadActiveNoticeFlag() {
        needActiveNotice = (boolean) SpUtils.get(getContext(),"key_need_active_notice",false);
    }

    private void setupViewPager() {
        // The first adapter gets an empty page list; the real pages are installed by rebuildTabs
        // from checkPushHistory.
        FragmentPagerItems pages = new FragmentPagerItems(mContext);

        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(),pages,userMenuList);
        viewPager.setAdapter(pagerAdapter);
        // Old listeners are cleared before the tab layout re-attaches, so repeated setups do not
        // stack page listeners.
        viewPager.clearOnPageChangeListeners();
        viewPagerTab.setViewPager(viewPager);

        // The stored value defaults to 1, which shows the search icon; any other value hides it
        // but keeps its space (INVISIBLE).
        int save = (int) SpUtils.get(getContext(),"key_show_search",1);
        boolean isShowSearch = save==1;
        mFnewsImgSearch.setVisibility(isShowSearch ? View.VISIBLE :View.INVISIBLE);
    }

    private void setupListeners() {
        // Page changes are observed through the tab layout. A tab tap sets tabClicked first, so
        // onPageSelected can report a tap with a different code than a swipe.
        TabPageChangeListener listener = new TabPageChangeListener();
        viewPagerTab.setOnPageChangeListener(listener);
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override public void onTabClicked(int position) {
                tabClicked = true;
            }
        });

    fnewsImgRedpackage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            // The icon is hidden before the dialog opens. Closing the dialog brings it back only
            // while the notice flag is set and no token exists, and action 16 from the dialog also
            // brings it back.
            StatsReporter.reportAction(1001,202);
            RedEnvelopeDialog dialog = new RedEnvelopeDialog(getContext(),true);
            dialog.setContent("","新手红包一个",null,null);
            dialog.setOnDismissListener(dialogInterface -> {
                onRedPacketDismiss(dialogInterface);
            });
            dialog.setOnActionListener(action -> {
                handleRedPacketAction(action);
            });
            hideRedPackage();
            DialogUtils.showDialog(getContext(),dialog);
        }

        private void onRedPacketDismiss(DialogInterface dialogInterface) {
            if(null!=fnewsImgRedpackage && needActiveNotice &&
               TextUtils.isEmpty(DeviceUtils.getToken(getContext()))){
                showRedPackage();
            }
        }

        private void handleRedPacketAction(int action) {
            if(action==16){
                showRedPackage();
            }
        }
    });

    }

    /**
     * Debounced against lastClickTime: a second tap within 800 ms of ServerClock time is ignored,
     * e.g. taps at 10000 and 10500 open the editor once.
     */
    @OnClick(R.id.fnews_img_expand)
    public void onExpandClick() {
        long now = ServerClock.getInstance().getTime();
        if (now - lastClickTime  > 800) {
            lastClickTime = now ;
            StatsReporter.reportClick(1001,1004);
            mMoreChannelRedDot.setVisibility(View.INVISIBLE);
            Bundle bundle = new Bundle();
            // The editor receives the current index and both channel lists; its choice comes back
            // to onActivityResult.
            bundle.putInt("field_check_item",selectedIndex);
            bundle.putParcelableArrayList("field_menu_list_all", (ArrayList<? extends Parcelable>) menuList);
            bundle.putParcelableArrayList("field_menu_list_person", (ArrayList<? extends Parcelable>) userMenuList);
            openActivityForResult(MenuActivity.class,REQUEST_CODE_MENU,bundle);
        }
    }

    @OnClick(R.id.fnews_ll_search)
    public void onSearchClick() {
        StatsReporter.reportClick(1001,4001);
        SearchActivity.start((BaseActivity) getActivity(),"",0);
    }

    long lastClickTime = 0;

    /**
     * The guide is marked as shown before it is displayed, so it is not offered again even if the
     * show call fails.
     */
    final void showChannelGuide(){
        FragmentActivity activity = getActivity();
        if(null==activity|| activity.isFinishing())
            return;
        SpUtils.put(getContext(),"key_is_news_channel_gui",false);
        guidePopWindow = new UserGuiPopWindow(activity,"点击这里","管理频道",0,1);
        // Negative dp offsets shift the popup left by 30 dp and up by 10 dp relative to the expand
        // button.
        int x = -ScreenUtils.dp2px(getContext(),30f);
        int y = -ScreenUtils.dp2px(getContext(),10f);
        guidePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                // After the guide closes, clipboard text longer than 5 characters that starts and
                // ends with ￥ is treated as a code. For example, "￥abcd￥" (length 6) yields
                // "abcd", the icon is hidden and the code is exchanged for a token.
                if(getContext() == null || null==fnewsImgRedpackage)
                    return;
                String redKey = DeviceUtils.getClipboardText(getContext());
                if(!TextUtils.isEmpty(redKey) && redKey.length()>5){
                    String header = redKey.substring(0,1);
                    String tail = redKey.substring(redKey.length()-1,redKey.length());
                    if(header.equals("￥") && tail.equals("￥")){
                        String value = redKey.substring(1,redKey.length()-1);
                        hideRedPackage();
                        exchangeToken(value);
                    }

                }
            }
        });
        // The show call can throw if the anchor's window is not ready; the failure is only
        // printed.
        try {
            guidePopWindow.showAsDropDown(mFnewsImgExpand,x,y);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request 61 posts the code. On success the returned member id and token are written into the
     * user model, which is saved only while the fragment still has a context, then the token is
     * reported and the member id is bound for push.
     */
    private void exchangeToken(String key) {
        RequestParams params = RequestParams.create();
        params.put("params",key);
        HttpClient.post(getContext(),61,params.build(),new HttpClient.ApiCallback(){
            @Override
            public void onResult(boolean success, int httpCode, int requestCode, String message, Object obj) {
                if(success && httpCode==0){
                    GetTokenModel model = (GetTokenModel) obj;
                    Context context = getContext();

                    UserModel userModel = AccountManager.getInstance().getUser(context);
                    userModel.setMemberId(model.getMemberId());
                    userModel.setToken(model.getToken());
                    if(context!=null){
                        AccountManager.getInstance().saveUser(context, userModel);
                    }
                    reportToken(model.getToken());
                    PushHelper.bindMemberId(model.getMemberId(),null);
                }
            }
        });
    }

    /**
     * An empty token is not sent; the response arrives in onResponse as request 25 and is handled
     * by handleMemberInfo.
     */
    private void reportToken(String token) {
        RequestParams params=RequestParams.create().put("token",token);
        if(!TextUtils.isEmpty(token))
            HttpClient.get(getContext(),25,params.build(),this);
    }

    /**
     * With no stored push history the dot is shown outright. Otherwise the earliest push time is
     * compared with the last message-box click time, which defaults to that same value, so the two
     * are equal and show no dot when the box was never opened. The read status of the first item
     * is checked only when the early time is later, e.g. 1700 versus 1600.
     */
    private void checkPushHistory() {
        String json =(String)SpUtils.get(getContext(),"key_push_history_list","");
        if (TextUtils.isEmpty(json)) {
            onEventMainThread(new PushHistoryDotEvent(true));
        }else{
            String sT = (String) SpUtils.get(getContext(),"key_early_time", "0");
            String lastTime = (String)SpUtils.get(getContext(),"key_push_box_click_time",sT);
            if(StringUtils.toLong(sT)>StringUtils.toLong(lastTime)){
                final List<NewsItemModel> pushList = JsonUtils.parseList(json, NewsItemModel.class);
                if(!pushList.isEmpty()){
                    CardStore.checkRead(getActivity(), (List) pushList, new CardStore.ReadStatusCallback<Object>() {
                        @Override public void onSuccess(Object o) {
                            onEventMainThread(new PushHistoryDotEvent(!pushList.get(0).isRead()));
                        }

                        @Override public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                }
            }
        }
        // This runs on every path, so the first real tab build and the channel request both come
        // from here.
        rebuildTabs();
        if(!menuLoaded)
            requestMenuList();
    }

    /**
     * Registers the invite-check callback before anything else. The guide is posted to the expand
     * button so it runs after layout, when the anchor has a position.
     */
    public void showGuideIfNeeded() {
        boolean isGuide = (boolean) SpUtils.get(getContext(), "key_is_news_channel_gui", true);
        InviteManager.getInstance().setCheckListener((n,v)->{
            handleCheckResult(v);
        });
        if(null!= mFnewsImgExpand){
            if(isGuide)
                mFnewsImgExpand.post(()->{
                    showChannelGuide();
                });

            GuideHelper.checkGuide(getContext());
        }
    }

    /**
     * A null result with the notice pending and no token opens the red-packet dialog on first
     * start, or otherwise only shows the icon. A non-null result shows the icon on first start
     * under the same condition and then hands the result to InviteManager.
     */
    private void handleCheckResult(QuPwdCheckModel v) {
        if(v==null){
            if(needActiveNotice && TextUtils.isEmpty(DeviceUtils.getToken(getContext()))){
                if(firstStart){
                    fnewsImgRedpackage.post(()->{
                        performRedPackageClick();
                    });
                }else{
                    showRedPackage();
                }
            }
        }else{
            if(firstStart && (needActiveNotice
                              && TextUtils.isEmpty(DeviceUtils.getToken(getContext()))
            )){
                showRedPackage();
            }
            InviteManager.getInstance().onCheckResult(getContext(),v);
        }
    }

    /**
     * performClick runs the listener from setupListeners, opening the red-packet dialog.
     */
    final void performRedPackageClick(){
        if(null!=fnewsImgRedpackage){
            fnewsImgRedpackage.performClick();
        }
    }

    /**
     * The tip is requested even if the icon view is gone. The floating-window flag is kept in step
     * with the icon's visibility here and in hideRedPackage.
     */
    final void showRedPackage(){
        RedPackageTips.show(getContext(),fnewsImgRedpackage);
        if(null!=fnewsImgRedpackage){
            fnewsImgRedpackage.setVisibility(View.VISIBLE);
            AnimatorUtils.create(fnewsImgRedpackage).start();
            FloatingWindowManager.getInstance().setRedPackageShowing(true);
        }
    }

    final void hideRedPackage(){
        fnewsImgRedpackage.setVisibility(View.GONE);
        FloatingWindowManager.getInstance().setRedPackageShowing(false);
    }

    /**
     * Builds one page per non-null channel: the small-video channel name gets
     * SmallVideoTabFragment tagged with SOURCE_NEWS, and every other channel gets NewsListFragment
     * with the channel as argument. A live list page at the same index whose channel differs has
     * its arguments replaced and its menu reset without a reload. An empty result leaves the
     * current adapter untouched.
     */
    private void rebuildTabs() {
        if(mContext !=null){
            FragmentPagerItems pages = new FragmentPagerItems(mContext);
            for (int i = 0; i < userMenuList.size(); i++) {
                MenuModel menuModel = userMenuList.get(i);
                if(null!=menuModel){
                    Bundle arg = new Bundle();
                    arg.putParcelable("field_menu", menuModel);
                    FragmentPagerItem pagerItem;
                    if(("小视频").equals(menuModel.name)){
                        arg.putString("from",SOURCE_NEWS);
                        pagerItem = FragmentPagerItem.of(menuModel.name, SmallVideoTabFragment.class,arg);
                    } else {
                        pagerItem = FragmentPagerItem.of(menuModel.name, NewsListFragment.class,arg);
                    }
                    pages.add(pagerItem);
                    if(pagerAdapter!=null && !("小视频").equals(menuModel.name)){
                        Fragment fragment = pagerAdapter.getPage(i);
                        if(null!=fragment && (fragment instanceof NewsListFragment ||
                                fragment instanceof SmallVideoTabFragment)){
                            if(fragment instanceof NewsListFragment){
                                NewsListFragment newsListFragment = (NewsListFragment) fragment;
                                if(!menuModel.equals(newsListFragment.getMenu())){
                                    Bundle bundle = newsListFragment.getArguments();
                                    if(null!=bundle){
                                        bundle.clear();
                                        bundle.putAll(arg);
                                    }

                                    newsListFragment.setMenu(menuModel, false);
                                }

                            }
                        }
                    }
                }
            }
            // All old pages are detached in one transaction before the new adapter is installed.
            // commitAllowingStateLoss lets this run from a network callback after state was saved.
            if(!pages.isEmpty()){
                FragmentManager fragmentManager = getChildFragmentManager();
                if(null!=fragmentManager){
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);
                        if(fragment !=null && !fragment.isDetached()){
                            transaction.detach(fragment);
                        }
                    }
                    transaction.commitAllowingStateLoss();
                    pagerAdapter = new NewsPagerAdapter(fragmentManager, pages, userMenuList);
                    if(null!=viewPager){
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.clearOnPageChangeListeners();
                        viewPagerTab.setViewPager(viewPager);
                        // Re-attaching the tab layout and refreshing the page completes the swap;
                        // the refresh is posted, so it sees any selectedIndex change made right
                        // after this call.
                        refreshCurrentPage();
                    }
                }
            }
        }
    }

    /**
     * Posted so the new adapter has created and added its pages before the current one is
     * reloaded. If the page is not added yet, getCurrentFragment returns null and nothing runs.
     */
    private void refreshCurrentPage() {
        if(null!=viewPager){
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if(getCurrentFragment() instanceof NewsListFragment){
                        NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
                        if(null==fragment){
                            refreshCurrentPage();
                        }else{
                            reloadCurrentFragment(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Set by the timeout event and cleared once the first channel has actually been refreshed;
     * CheckTabEvent consults it.
     */
    public boolean needRefreshOnTimeout = false;
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(TimeOutRebuildEvent event){
        needRefreshOnTimeout = true;
        int selectedTab = (int) SpUtils.get(getContext(), "key_selected_tab", 0);
        Logger.log("TAG", "当前选中状态：" + selectedTab);
        Logger.log("TAG", "文章被选中：" + (selectedTab == 0));
        // Only a stored tab value of 0 forces the refresh now; otherwise the flag stays set for
        // the next CheckTabEvent.
        if (selectedTab == 0) {
            Logger.d("TAG", "强制切到文章首页并刷新，进入新闻fragment");
            // selectedIndex is set before the tab click, so onPageSelected sees no change and
            // returns early, skipping its reload, stats and recommend event.
            selectedIndex = 0;
            viewPagerTab.getTabAt(selectedIndex).performClick();
            if (getCurrentFragment() instanceof NewsListFragment) {
                NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
                if(null!=fragment){
                    fragment.prepareRefresh();
                    fragment.refreshList();
                    needRefreshOnTimeout = false;
                }
            }
        }
    }

        /**
         * 通知刷新文章栏
         */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(CheckTabEvent event) {
        // With a timeout pending, the first tab is selected and, when the event carries tab 0, the
        // page is reset to its first page and reloaded. Without one, tab 0 only forwards onResume
        // to the current list page.
        if (needRefreshOnTimeout) {
            selectedIndex = 0;
            viewPagerTab.getTabAt(selectedIndex).performClick();
        if(getCurrentFragment() instanceof  NewsListFragment){
           NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
              if(null!=fragment){
                  if(event.getCheckTab() == 0){
                      Logger.log("TAG", "文章切换刷新");
                      fragment.prepareRefresh();
                        fragment.resetPage();
                        fragment.refreshList();
                    needRefreshOnTimeout = false;
                    }
              }
          }
        }else{
            if(event.getCheckTab() == 0){
                if(getCurrentFragment() instanceof  NewsListFragment){
                    NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
                    if(null!=fragment)
                        fragment.onResume();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stay time is timed only while news is the main tab. A changed member id forces the user
        // channels to be fetched again, and once a token exists the red packet is hidden.
        if(isMainTabSelected()){
            Logger.d("tabFragment", "新闻列表onResume");
            recordStartTime();
        }
        String newMemberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();
        if(!newMemberId.equals(memberId)){
            memberId = newMemberId;
            userMenuLoaded = false;
        }

        if(!TextUtils.isEmpty(
                DeviceUtils.getToken(getContext())) &&
            null!= fnewsImgRedpackage){
            hideRedPackage();
        }

        if(!TextUtils.isEmpty(DeviceUtils.getToken(getContext())) && !userMenuLoaded)
            requestUserInfo();
    }

    /**
     * Both clocks are sampled together so reportStay gets a consistent start.
     */
    private void recordStartTime() {
        lastResumeElapsed = SystemClock.elapsedRealtime();
        lastResumeTime = ServerClock.getInstance().getTime();
    }

    /**
     * Resets this fragment's start marks and the current list page's own start time.
     */
    public void onResetTime() {
        Logger.d("resetTimeForStart", "newsFragment通知newsTabFragment重置时间");
        recordStartTime();
        if(getCurrentFragment() instanceof NewsListFragment) {
            NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
            if (null != fragment)
                fragment.resetStartTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the time since the last recordStartTime, but only when news is the main tab.
        if(isMainTabSelected()){
            reportStayTime();
        }
    }

    /**
     * 上报停滞时长
     */
    private void reportStayTime() {
        Logger.d("tabFragment", "新闻列表上报");
        StatsReporter.reportStay(1001,lastResumeElapsed,lastResumeTime);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("tabFragment", "新闻hidden："+hidden);
        // Hiding calls this fragment's onPause, which reports stay time, and the child's onPause.
        // Showing again only restarts the timer; it does not call onResume.
        if(hidden){
            Logger.d("tabFragment", "新闻调用onPause");
            onPause();
            if (getCurrentFragment()!=null) {
                Logger.d("TAG", "调用子类的onPause");
                getCurrentFragment().onPause();
            }
        }else{
            recordStartTime();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("tabFragment", "新闻列表可见："+isVisibleToUser);
        // Becoming visible forwards onResume to the current list page, because a hidden child is
        // not resumed by the pager.
        if(isVisibleToUser){
            if(null!=viewPager && getCurrentFragment() instanceof NewsListFragment){
                NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
                if(null!=fragment)
                    fragment.onResume();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 新闻是否为主页当前选中的tab
     */
    private boolean isMainTabSelected() {
        // Assumes the host activity is MainActivity and compares its current tab with the news tab
        // index.
        return getActivity()!=null && ((MainActivity)getActivity()).getCurrentTab() == MainActivity.newsTabIndex;
    }

    @Override public void onStop() {
        super.onStop();
    }

    public static String SOURCE_NEWS = "news";
    private boolean tabClicked = false;
    /**
     * 刷新当前fragment
     */
    public void reloadCurrentFragment(boolean isLoadMore) {
        if(getCurrentFragment() instanceof NewsListFragment){
            NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
            if(null!=fragment){
                fragment.setMenu(userMenuList.get(selectedIndex),true);
                fragment.refreshList();
            }
        }
    }

    @Override
    public void refresh() {
        if (getCurrentFragment() instanceof NewsListFragment) {
            NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
            if (null != fragment) {
                fragment.refresh();
                StatsReporter.reportEvent(1001,301,String.valueOf(userMenuList.get(selectedIndex).id),"tab_refresh");
            }
        }
    }

    @Override
    public void handleChannelAction() {
        if (getCurrentFragment() instanceof NewsListFragment) {
            NewsListFragment fragment = (NewsListFragment) getCurrentFragment();
            if (null != fragment) {
                fragment.handleChannelAction();
            }
        }

    }

    /**
     * 获取到当前的fragment
     */
    private Fragment getCurrentFragment(){
        return getPageFragment(selectedIndex);
    }

    /**
     * The adapter's cached page is used when present; otherwise getItem is asked for it. A
     * position outside the adapter's range returns null.
     */
    private Fragment getPageFragment(int position){
        Fragment fragment = null;
        if(pagerAdapter!=null &&
                position>=0 &&
                position<pagerAdapter.getCount()){
            Fragment page = pagerAdapter.getPage(position);
            if(page==null && selectedIndex< pagerAdapter.getCount()){
                page = pagerAdapter.getItem(position);
            }
            if(null!=page && page.isAdded())
                fragment = page;
        }
        return fragment;
    }

    /**
     * 获取用户频道列表
     */
    public void requestUserInfo() {
        HttpClient.get(getContext(),13,
                RequestParams.create().put("token", DeviceUtils.getToken(getContext())).build(),this);
    }

    /**
     * 获取频道列表
     */
    public void requestMenuList() {
        HttpClient.get(getContext(),12,RequestParams.create().build(),this);
    }

    /**
     * 上传频道列表
     */
    public void uploadMenuList(List<MenuModel> userMenuList) {
        if (userMenuList == null || userMenuList.isEmpty()) {
            return;
        }
        StringBuilder channels = new StringBuilder();
        for (int i = 0; i < userMenuList.size(); i++) {
            MenuModel model = userMenuList.get(i);
            channels.append(model.id).append(",");
        }
        channels.deleteCharAt(channels.length() - 1);
        HttpClient.post(getContext(),14,
                RequestParams.create().put("token",DeviceUtils.getToken(getContext())).put("list",channels.toString()).build(),this);
    }

    private void handleEmptyResult(boolean success,int code,Object data){

    }
    /**
     * 网络请求接口返回
     */
    @Override
    public void onResponse(boolean getSucceed, int httpCode, int requestCode, String message, Object object) {
        if(requestCode ==13){
            handleUserMenuResult(getSucceed,httpCode, (List<MenuModel>) object);
        }else if(requestCode == 14){
            handleEmptyResult(getSucceed,httpCode,object);
        }else if(requestCode == 12){
            handleMenuResult(getSucceed,httpCode,(List<MenuModel>) object);
        }else if(requestCode ==25){
            handleMemberInfo(getSucceed,httpCode,object);
        }
    }

    /**
     * A gift notice with an id takes priority over a coin notice; each is shown as a push notice
     * with its own type code.
     */
    private void handleMemberInfo(boolean getSucceed, int httpCode, Object object){
        if(getSucceed){
            if(httpCode == 0){
                MemberInfoModel model = (MemberInfoModel) object;
                RedEnvelopeModel redModel = model.getGiftNotice();
                ChestsModel coinModel = model.getGiftCoinNotice();
                if(redModel!=null && redModel.getId()!=null){
                    AppContext.getInstance().showPushNotice(new JPushModel(redModel.getId(), redModel.getDesc(), 200));
                }else if(coinModel!=null){
                    AppContext.getInstance().showPushNotice(new JPushModel(coinModel.getId(), coinModel.getDesc(), 201));
                }
            }
        }
    }

    /**
     * userMenuLoaded is set on any successful response, even an empty one. Only a non-empty list
     * is cached, and the tabs are rebuilt from the first channel only when the list differs.
     */
    private void handleUserMenuResult(boolean getSucceed,int httpCode,List<MenuModel> object){
        if(getSucceed){
            if(httpCode == 0){
                userMenuLoaded = true;
                List<MenuModel> newUserMenuList = object;
                if(!newUserMenuList.isEmpty()){
                    SpUtils.put(getContext(),"key_user_menu_list_all",JsonUtils.toJson(newUserMenuList));
                    if(!newUserMenuList.equals(userMenuList)){
                        userMenuList.clear();
                        userMenuList.addAll(newUserMenuList);
                        selectedIndex =0;
                        rebuildTabs();
                    }

                }
            }
        }
    }

    /**
     * menuLoaded is set only for a non-empty list. If the user list still equals the old full
     * list, the user never customised it and it follows the new list. The dot is computed before
     * menuList is overwritten, because it compares against the old entries.
     */
    private void handleMenuResult(boolean getSucceed,int httpCode,List<MenuModel> object){
        if(getSucceed) {
            if (httpCode == 0) {
                List<MenuModel> newMenuList = object;
                if (!newMenuList.isEmpty()) {
                    menuLoaded = true;
                    SpUtils.put(getContext(),"key_menu_list_all",JsonUtils.toJson(newMenuList));
                    if(!newMenuList.equals(menuList)){
                        if(userMenuList.equals(menuList)){
                            userMenuList.clear();
                            userMenuList.addAll(newMenuList);
                        }
                        showNewChannelDot(newMenuList);
                        menuList.clear();
                        menuList.addAll(newMenuList);

                        selectedIndex =0;
                        rebuildTabs();
                    }
                }
            }
        }
    }

    /**
     * 显示新频道红点
     * @param newMenuList 新频道列表
     */
    private void showNewChannelDot(List<MenuModel> newMenuList) {
        if (null==mFnewsImgExpand){
            return;}
        List<MenuModel> dotList = new ArrayList<>();
        //遍历menu列表
        for (MenuModel model : newMenuList) {
            //查看本地菜单列表是否有更新 的菜单
            if(!menuList.contains(model)){
                mMoreChannelRedDot.setVisibility(View.VISIBLE);
                dotList.add(model);
            }
        }
        if (!dotList.isEmpty()) {
            //将需要显示红点的频道保存起来
            SpUtils.put(getContext(), "key_menu_list_news", JsonUtils.toJson(dotList));
            mFnewsImgExpand.setSelected(true);
        }
    }

    /**
     * 切换tab之后activity返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_MENU && data!=null){
            mFnewsImgExpand.setSelected(false);
            int check = data.getIntExtra("field_check_item", selectedIndex);
            List<MenuModel> newUserMenuList = data.getParcelableArrayListExtra("field_menu_list_person");
            // Set before rebuildTabs, so the posted page refresh uses the returned index, or 0
            // after the clamp below.
            selectedIndex =check;
            if(newUserMenuList==null || newUserMenuList.isEmpty()){
                viewPagerTab.getTabAt(selectedIndex).performClick();
                return;
            }
            if(newUserMenuList.equals(userMenuList)){
                viewPagerTab.getTabAt(selectedIndex).performClick();
                return;
            }
            userMenuList.clear();
            userMenuList.addAll(newUserMenuList);
            SpUtils.put(getContext(),"key_user_menu_list_all",JsonUtils.toJson(userMenuList));
            rebuildTabs();
            if(selectedIndex >=userMenuList.size()){
                selectedIndex =0;
            }
            // Tab lookup can fail if the rebuilt strip has fewer tabs than expected; the error is
            // printed and reported to analytics.
            try {
                viewPagerTab.getTabAt(selectedIndex).performClick();
            }catch (Exception e){
                e.printStackTrace();
                MobclickAgent.reportError(getContext(),e);
            }

            if(StringUtils.isLogin(getContext(),false)){
                uploadMenuList(newUserMenuList);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the ButterKnife fields, which the callbacks that outlive the view check
        // for.
        unbinder.unbind();
    }

    @OnClick(R.id.fnews_ll_msg_box)
    public void onClick() {
        StatsReporter.reportClick(1001,1003);
        onEventMainThread(new PushHistoryDotEvent(false));
        String earlyTimeBefore = (String) SpUtils.get(getContext(), "key_early_time", "0");
        if (StringUtils.toLong(earlyTimeBefore) <= 0) {
            earlyTimeBefore = "" + System.currentTimeMillis() / 1000;
        }
        SpUtils.put(getContext(), "key_push_box_click_time", earlyTimeBefore);
        openActivity(PushHistoryActivity.class);
    }

    @OnClick(R.id.fnews_smarttab)
    public void onTitleClick() {
        // Tapping the tab strip itself refreshes the current channel.
        refresh();
    }

    public boolean isRedPackageVisible() {
        return null!= fnewsImgRedpackage &&
               fnewsImgRedpackage.getVisibility()== View.VISIBLE;
    }

    /**
     * viewpager切换监听
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Selecting the already-selected index returns at once, which is what makes the pre-set
         * selectedIndex in the event handlers skip this work.
         */
        @Override public void onPageSelected(int newPosition) {
            if(null!=viewPager){
                if(selectedIndex ==newPosition){
                    return;
                }
                selectedIndex =newPosition;
                // Code 201 is reported after a tab tap and 802 after a swipe; the flag is then
                // cleared for the next change.
                StatsReporter.reportClickWithValue(1001,tabClicked?201:802,
                        String.valueOf(userMenuList.get(selectedIndex).id));
                tabClicked = false;
                // The reload is posted so the newly selected page is added before
                // reloadCurrentFragment looks it up.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadCurrentFragment(false);
                    }
                });
                // Posts a recommend event with true only for the first channel.
                if(newPosition ==0){
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MainRecommendEvent(true));
                }else{
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MainRecommendEvent(false));
                }
                EventBusUtils.onChannelSelected(userMenuList.get(selectedIndex),SOURCE_NEWS);

            }

        }

        @Override public void onPageScrollStateChanged(int state) {

        }
    }
}
