/*
 * Hosts the video channel tabs: a SmartTabLayout over a ViewPager whose pages are built from a
 * list of MenuModel entries. onCreateView starts from the "key_menu_list_videos" cache or a single
 * default entry, removes the "小视频" entry, builds the pages and then requests the menu from the
 * server; a differing, non-empty server result is cached and rebuilds the tabs and pages.
 * currentTabIndex, moved by the page listener and reset to 0 on rebuild and on the refresh events,
 * picks the page that getCurrentPage hands to the EventBus handlers and refresh calls. Time on the
 * video tab is measured between resume or show and pause or hide.
 */
package com.norvarel.qukan.view.fragment;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qukan.R;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.event.TimeOutRebuildEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.utils.EventBusUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.view.activity.BaseActivity;
import com.norvarel.qukan.view.activity.MainActivity;
import com.norvarel.qukan.view.activity.SearchActivity;
import com.norvarel.qukan.view.fragment.callback.ChannelRefreshable;
import com.norvarel.qukan.view.fragment.adapter.VideoPagerAdapter;
import com.norvarel.qukan.view.fragment.smallvideo.SmallVideoTabFragment;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BaseFragment implements HttpClient.RequestCallback, ChannelRefreshable {
    /**
     * Sent with the menu-selected event and put under "from" in the arguments of small-video
     * pages.
     */
    public static String channelTag = "video";

    @BindView(R.id.fvideos_viewPager)
    MainTabViewPager viewPager;

    @BindView(R.id.fvideos_smarttab)
    SmartTabLayout viewPagerTab;

    @BindView(R.id.fvideos_img_search)
    View fvideosLlSearch;

    /**
     * Shared by the rebuild, refresh and reporting code; page i is built from entry i and is
     * indexed with currentTabIndex, so that index must stay within the list's size.
     * onMenuListLoaded replaces its contents in place.
     */
    private List<MenuModel> menuModels;

    /**
     * Becomes true only after a successful, non-empty server menu; afterInit requests the menu
     * only while it is false, so a view re-created later reuses the list it already has.
     */
    private boolean defaultContentLoaded;


    private int currentTabIndex;

    long startElapsedTime;
    long startServerTime;
    /**
     * Set by TimeOutRebuildEvent and cleared only once a VideoListFragment page has actually been
     * refreshed; while set, a CheckTabEvent forces the first tab.
     */
    public boolean needRefresh = false;
    private AnimatorSet animatorSet;
    private boolean needReload;
    private String memberId;
    private Unbinder unbinder;
    private VideoPagerAdapter pagerAdapter;
    /**
     * Set by the tab-click listener before onPageSelected runs, so the selection report can tell a
     * tap from a swipe; reset after each report.
     */
    private boolean tabClicked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        // Only the page on screen re-lays out its list after a font size change.
        if (getCurrentPage() instanceof VideoListFragment) {
            VideoListFragment fragment = (VideoListFragment) getCurrentPage();
            if (fragment != null) {
                fragment.refreshList();
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so onResume can tell whether the signed-in account has changed.
        memberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();
        String cache = (String) SpUtils.get(getContext(), "key_menu_list_videos", "");
        // With nothing cached, a single default entry with id 255 and the name "推荐" gives the
        // pager one page before the network answers.
        if (TextUtils.isEmpty(cache)) {
            menuModels = new ArrayList<>();
            MenuModel menuModel = new MenuModel();
            menuModel.name = "推荐";
            menuModel.id = 255;
            menuModels.add(menuModel);

        } else {
            menuModels = JsonUtils.parseList(cache, MenuModel.class);
        }

        View view = inflater.inflate(R.layout.fragment_videos, null);
        // Binding must happen before initPagerItems and initTabListeners, which use the bound
        // pager and tab strip.
        unbinder = ButterKnife.bind(this, view);

        initPagerItems();
        initTabListeners();

        afterInit();
        return view;
    }

    private void initPagerItems() {
        // An empty adapter is installed first; rebuildTabAndPage replaces it with one built from
        // the menu list.
        FragmentPagerItems items = new FragmentPagerItems(getContext());
        pagerAdapter = new VideoPagerAdapter(mActivity, getChildFragmentManager(), items);
        viewPager.setAdapter(pagerAdapter);
        // Old listeners are cleared before SmartTabLayout attaches itself to the pager.
        viewPager.clearOnPageChangeListeners();
        viewPagerTab.setViewPager(viewPager);
    }

    private void initTabListeners() {
        PageChangeListener listener = new PageChangeListener();
        viewPagerTab.setOnPageChangeListener(listener);

        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(final int position) {
                tabClicked = true;
            }
        });
    }

    private void afterInit() {
        Logger.verbose("videoMenu", "doAfterInit  isLoadDefaultContentType = " + defaultContentLoaded);
        Logger.verbose("videoMenu", "mMenus = " + menuModels.toString());
        //过滤掉小视频频道
        for (int i = 0; i < menuModels.size(); i++) {
            if (menuModels.get(i).name.equals("小视频")) {
                menuModels.remove(i);
                break;
            }
        }
        rebuildTabAndPage();
        if (!defaultContentLoaded) {
            loadMenuList();
        }
    }

    private void rebuildTabAndPage() {
        Logger.verbose("videoMenu", "rebuildTabAndPage");
        // Without an attached activity nothing is rebuilt and the old pages stay.
        if (mActivity == null) {
            return;
        }
        FragmentPagerItems startedItems = new FragmentPagerItems(mActivity);
        Logger.verbose("videoMenu", "mMenus " + menuModels.toString());
        for (int i = 0; i < menuModels.size(); i++) {
            MenuModel menuModel = menuModels.get(i);
            if (menuModel != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("field_menu", menuModel);
                FragmentPagerItem item;
                // The trimmed name decides the page class; each page gets its menu under
                // "field_menu".
                if ("小视频".equals(menuModel.name.trim())) {
                    bundle.putString("from", channelTag);
                    item = FragmentPagerItem.of(menuModel.name, SmallVideoTabFragment.class, bundle);
                } else {
                    item = FragmentPagerItem.of(menuModel.name, VideoListFragment.class, bundle);
                }
                startedItems.add(item);
                // When an old page already exists at the same position and shows another menu, its
                // arguments are replaced and setMenu is called so that instance shows the new
                // channel if it is reused.
                if (pagerAdapter != null) {
                    if (!"小视频".equals(menuModel.name)) {
                        Fragment fragment = pagerAdapter.getPage(i);
                        if (fragment != null && (fragment instanceof VideoListFragment || fragment instanceof SmallVideoTabFragment)) {
                            if (fragment instanceof VideoListFragment) {
                                VideoListFragment listFragment = (VideoListFragment) fragment;
                                if (!menuModel.equals(listFragment.getMenu())) {
                                    Bundle arguments = listFragment.getArguments();
                                    if (arguments != null) {
                                        arguments.clear();
                                        arguments.putAll(bundle);
                                    }
                                    listFragment.setMenu(menuModel);
                                }
                            }
                        }
                    } else {
                        Fragment fragment = pagerAdapter.getPage(i);
                        if (fragment != null && !(fragment instanceof SmallVideoTabFragment)) {
                            Logger.verbose("videoMenu", "原来的fragment 不是 SmallVideoTabFragment");
                        }
                    }

                }
            }
        }

        // Every old page is detached in one transaction before the new adapter takes over;
        // commitAllowingStateLoss allows the commit after state was saved, and it is skipped while
        // this fragment is being removed.
        if (!startedItems.isEmpty()) {
            FragmentManager fm = getChildFragmentManager();
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (int next = 0; next < pagerAdapter.getCount(); next++) {
                    BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(next);
                    if (baseFragment != null && !baseFragment.isDetached()) {
                        ft.detach(baseFragment);
                    }
                }

                if (mActivity != null && !isRemoving()) {
                    ft.commitAllowingStateLoss();
                }

                // The new adapter uses the same child manager with the new items; the tab index
                // goes back to 0 because the set of pages may have changed.
                pagerAdapter = new VideoPagerAdapter(mActivity, fm, startedItems);
                if (viewPager != null) {
                    viewPager.setAdapter(pagerAdapter);
                    currentTabIndex = 0;
                    viewPagerTab.setViewPager(viewPager);
                    postRebuildCheck();
                }
            }
        }
    }

    /**
     * Posts a check to the pager's message queue; it posts itself again only when the first lookup
     * gives a VideoListFragment and the second lookup of the current page gives null.
     */
    private void postRebuildCheck() {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    Fragment page = getCurrentPage();
                    if (page instanceof VideoListFragment) {
                        VideoListFragment videoListFragment = (VideoListFragment) getCurrentPage();
                        if (videoListFragment == null) {
                            postRebuildCheck();
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeOutRebuildEvent event) {
        needRefresh = true;
        // Reads the main tab last saved under "key_selected_tab", defaulting to 0; the jump to the
        // first channel happens only when it equals MainActivity.videoTabIndex.
        int videoPager = (Integer) SpUtils.get(getContext(), "key_selected_tab", 0);
        Logger.info("TAG", "视频被选中：" + (videoPager == 1));
        if (videoPager == MainActivity.videoTabIndex && viewPagerTab != null) {
            Logger.debug("TAG", "强制切到视频首页并刷新，进入视频fragment");
            currentTabIndex = 0;
            viewPagerTab.getTabAt(currentTabIndex).performClick();
            Fragment page = getCurrentPage();
            if (page instanceof VideoListFragment) {
                VideoListFragment fragment = (VideoListFragment) getCurrentPage();
                if (fragment != null) {
                    fragment.hideRefreshTip();
                    fragment.refreshList();
                    // If the current page is not a VideoListFragment, needRefresh stays true and a
                    // later CheckTabEvent tries again.
                    needRefresh = false;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTabEvent event) {

        // With a refresh pending, the first tab is selected and refreshed only when the event's
        // tab value is 1; with none pending, a value of 1 just calls onResume on the current page.
        if (needRefresh) {
            if (viewPagerTab == null) {
                return;
            }
            currentTabIndex = 0;
            viewPagerTab.getTabAt(currentTabIndex).performClick();
            Fragment page = getCurrentPage();
            if (page instanceof VideoListFragment) {
                VideoListFragment fragment = (VideoListFragment) getCurrentPage();
                if (fragment != null && event.getCheckTab() == 1) {
                    Logger.info("TAG", "视频切换刷新");
                    fragment.hideRefreshTip();
                    fragment.reportRefresh();
                    fragment.refreshList();
                    needRefresh = false;
                }
            }
        } else {
            if (event.getCheckTab() == 1) {
                Fragment page = getCurrentPage();
                if (page instanceof VideoListFragment) {
                    VideoListFragment fragment = (VideoListFragment) getCurrentPage();
                    if (fragment != null) {
                        fragment.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing starts only when MainActivity reports the video tab as current.
        if (isVideoTabSelected()) {
            Logger.debug("TAG3", "视频列表onResume");
            recordStartTime();
        }
        String memberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();
        // A different account replaces the stored id and resets needReload.
        if (!memberId.equals(this.memberId)) {
            this.memberId = memberId;
            needReload = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("tabFragment", "视频列表onPause");
        if (isVideoTabSelected()) {
            reportStayTime();
        }

    }

    private void reportStayTime() {
        Logger.debug("tabFragment", "视频列表上报");
        // Reports under the fixed code 2001 with the starting points from recordStartTime.
        StatsReporter.reportPageDuration(2001, startElapsedTime, startServerTime);
    }

    private void recordStartTime() {
        startElapsedTime = SystemClock.elapsedRealtime();
        // Elapsed realtime measures the stay; the server clock gives its start on the server's
        // time.
        startServerTime = ServerClock.getInstance().getServerTime();
    }

    /**
     * Restarts this fragment's clocks and those of the page on screen, if it is a
     * VideoListFragment.
     */
    public void resetTiming() {
        Logger.debug("resetTimeForStart", "videosFragment通知videosTabFragment重置时间");
        recordStartTime();
        Fragment page = getCurrentPage();
        if (page instanceof VideoListFragment) {
            VideoListFragment fragment = (VideoListFragment) getCurrentPage();
            if (fragment != null) {
                fragment.resetTiming();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug("tabFragment", "视频hidden：" + hidden);
        // Hiding calls this fragment's own onPause, which reports only when the video tab is
        // current, and then the current page's onPause; showing only restarts the clocks.
        if (hidden) {
            Logger.debug("tabFragment", "视频调用onPause");
            onPause();
            if (getCurrentPage() != null) {
                getCurrentPage().onPause();
            }
        } else {
            recordStartTime();
        }
    }

    private boolean isVideoTabSelected() {
        // Assumes the host activity is a MainActivity; without an activity the answer is false.
        return getActivity() != null && ((MainActivity) getActivity()).getCurrentTab() == MainActivity.videoTabIndex;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshCurrentTab(final boolean fromTabClick) {

        Fragment page = getCurrentPage();
        if (page instanceof VideoListFragment) {
            VideoListFragment fragment = (VideoListFragment) getCurrentPage();
            if (fragment != null) {
                // Gives the page the menu at the same index before reloading, which relies on
                // pages and menu entries sharing indexes.
                fragment.setMenu(menuModels.get(currentTabIndex));
                fragment.refreshList();
            }
        }

    }

    @Override
    public void onRefresh() {
        Fragment page = getCurrentPage();
        if (page instanceof VideoListFragment) {
            VideoListFragment fragment = (VideoListFragment) getCurrentPage();
            if (fragment != null) {
                fragment.onRefresh();
                // Reports with the current menu's id as text and the label "tab_refresh".
                StatsReporter.reportAction(2001, 301, String.valueOf(menuModels.get(currentTabIndex).id), "tab_refresh");
            }
        }
    }

    @Override
    public void onReset() {
        Fragment page = getCurrentPage();
        if (page instanceof VideoListFragment) {
            VideoListFragment fragment = (VideoListFragment) getCurrentPage();
            if (fragment != null) {
                fragment.onReset();
            }
        }
    }

    private Fragment getCurrentPage() {
        return getPageAt(currentTabIndex);
    }


    /**
     * Returns null with no adapter or an out-of-range position. It prefers the page the adapter
     * already holds, falls back to getItem, and returns null for any fragment not added; for
     * example, right after a rebuild, if page 0 has not been instantiated, getPage(0) is null,
     * getItem(0) gives a fragment that is not yet added, and the result is null.
     */
    private Fragment getPageAt(int pos) {
        Fragment fragment = null;
        if (pagerAdapter != null) {
            if (pos >= 0 && pos < pagerAdapter.getCount()) {
                fragment = pagerAdapter.getPage(pos);
                if (fragment == null) {
                    if (currentTabIndex < pagerAdapter.getCount()) {
                        fragment = (Fragment) pagerAdapter.getItem(pos);
                    }
                }

                if (fragment != null && !fragment.isAdded()) {
                    fragment = null;
                }
            }
        }
        return fragment;
    }


    @Override
    protected void lazyLoad() {
    }


    /**
     * Sends request 12 with "from" set to "video" and the device token when there is one; the
     * answer arrives in onRequestResult on this fragment.
     */
    public void loadMenuList() {
        Logger.verbose("videoMenu", "isLoadDefaultContentType = " + defaultContentLoaded);
        RequestParams params = RequestParams.create();
        String token = DeviceUtils.getToken(getContext());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        String from = "video";
        params.put("from", from);
        HttpClient.request(getContext(), 12, params.build(), this);
    }

    @Override
    public void onRequestResult(boolean isSuccess, int errorCode, int token, String msg, Object response) {
        // Only request 12 is handled; its response is expected to be a list of MenuModel.
        if (token == 12) {//请求导航菜单
            List<MenuModel> menus = (List<MenuModel>) response;
            onMenuListLoaded(isSuccess, errorCode, menus);
        }
    }


    private void onMenuListLoaded(boolean isSuccess, int errorCode, List<MenuModel> menus) {
        // A failed request, a non-zero error code or an empty list leaves the current tabs as they
        // are.
        if (isSuccess && errorCode == 0 && !menus.isEmpty()) {
            defaultContentLoaded = true;
            //过滤掉小视频频道
            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).name.equals("小视频")) {
                    menus.remove(i);
                    break;
                }
            }
            // List.equals compares entries pairwise with MenuModel.equals, so an identical menu
            // skips the cache write and the rebuild.
            if (menus.equals(menuModels)) {
                Logger.verbose("videoMenu", "相等，不需要重新构建界面");
            } else {
                // The new list is cached first, then copied into the existing list so code holding
                // menuModels sees the change.
                SpUtils.put(getContext(), "key_menu_list_videos", JsonUtils.toJson(menus));
                menuModels.clear();
                menuModels.addAll(menus);
                rebuildTabAndPage();
            }

        }
    }

    @OnClick(R.id.video_search)
    public void onClick() {
        // Reports the click and opens SearchActivity with an empty query and the value 3.
        StatsReporter.reportClick(2001, 4001);
        SearchActivity.start((BaseActivity) getActivity(), "", 3);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int position) {
            if (viewPager != null) {
                currentTabIndex = position;
                // Reports 201 when the change came from a tab tap and 802 otherwise, together with
                // the selected menu's id.
                StatsReporter.reportClickWithValue(2001, tabClicked ? 201 : 802, String.valueOf(menuModels.get(currentTabIndex).id));
                tabClicked = false;
                // Posting lets the pager finish selecting the page before refreshCurrentTab looks
                // it up and reloads it.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCurrentTab(false);
                    }
                });
                EventBusUtils.postMenuSelected(menuModels.get(currentTabIndex), channelTag);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int absValue) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder comes from onCreateView; unbinding sets the bound view fields to null.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("TAG3", "视频列表可见：" + isVisibleToUser);
        // Only acts once the view is bound, since the current page is found through the pager's
        // adapter.
        if (isVisibleToUser && viewPager != null) {
            // Only a VideoListFragment page is resumed here.
            Fragment page = getCurrentPage();
            if (page instanceof VideoListFragment) {
                ((VideoListFragment) page).onResume();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; this class's onCreateView inflates R.layout.fragment_videos itself.
        return 0;
    }

    @Override
    protected void initData() {

    }
}
