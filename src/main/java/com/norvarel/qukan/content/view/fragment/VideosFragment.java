/*
 * Hosts the video section's tab strip: a SmartTabLayout bound to a ViewPager whose pages are
 * VideosTabFragment or SmallVideoTabFragment instances, one per MenuModel in menuList. The menu
 * list is first read from a cached JSON preference, or set to a single default tab, and shown
 * through rebuildTabs. It is then replaced by a network request whose response is cached and
 * triggers another rebuild when it differs. currentIndex, kept by PageListener, picks the page
 * that EventBus handlers, tab actions and visibility callbacks forward refresh, reload, font and
 * resume calls to. Time spent on the video tab is measured from recordStartTime and reported on
 * pause.
 */
package com.norvarel.qukan.content.view.fragment;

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

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.content.view.fragment.adapter.VideosPagerAdapter;
import com.norvarel.qukan.content.view.fragment.smallvideo.SmallVideoTabFragment;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.event.TimeOutRebuildEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BaseFragment implements FragmentCallback, RequestManager.ResponseListener {
    /**
     * Put into SmallVideoTabFragment arguments under "from" and posted with every menu event from
     * onPageSelected.
     */
    public static String fromSource = "video";

    @BindView(R2.id.tab)
    SmartTabLayout viewPagerTab;
    @BindView(R2.id.viewPager)
    MainTabViewPager viewPager;
    @BindView(R2.id.fvideos_ll_search)
    View fvideosLlSearch;
    /**
     * Position of the selected page; it is used as an index into both menuList and the pager
     * adapter, so both must list tabs in the same order.
     */
    private int currentIndex;
    /**
     * Updated in place by handleMenuResponse (clear then addAll), so the list object created in
     * onCreateView stays the one rebuildTabs reads.
     */
    private List<MenuModel> menuList;
    private VideosPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    private String memberId;
    private boolean needMenuReload;
    /**
     * Set once a successful, non-empty menu response arrives; initMenus skips the network request
     * while it is true.
     */
    private boolean menuLoaded;
    private AnimatorSet animatorSet;
    /**
     * 计时起点的elapsedRealtime，为android系统启动开始总经过的毫秒数（包括休眠）
     */
    long startElapsedTime;
    /**
     * Server-clock counterpart of startElapsedTime; both are set together by recordStartTime and
     * passed together to the duration report.
     */
    long startServerTime;
    /**
     * Set by TimeOutRebuildEvent and cleared only once the current page has been refreshed; while
     * still set, the next CheckTabEvent performs the forced return to the first tab.
     */
    public boolean timeOutRebuilt = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so the handlers below stay subscribed for the
        // fragment's whole lifetime rather than only while its view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent fontSizeEvent) {
        // getCurrentFragment returns null for a page not yet added; instanceof is then false and
        // the event is ignored.
        if (getCurrentFragment() instanceof VideosTabFragment) {
            VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
            if (currentFragment != null) {
                currentFragment.restoreFontSize();
            }
        }

    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here so onResume can detect that the logged-in member changed.
        memberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();
        // Holds the JSON written by handleMenuResponse after the last changed menu; when empty, a
        // single default tab with id 255 is used so the pager has a page before the network reply.
        String menuJson = (String) PrefsHelper.getValue(getContext(), "key_menu_list_videos", "");
        if (TextUtils.isEmpty(menuJson)) {
            menuList = new ArrayList<>();
            MenuModel mainListTab = new MenuModel();
            mainListTab.name = "推荐";
            mainListTab.id = 255;
            menuList.add(mainListTab);
        } else {
            menuList = JsonUtils.parseList(menuJson, MenuModel.class);
        }
        // Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
        View view = inflater.inflate(R.layout.fragment_videos, null);
        // Binding must precede the init calls below, since they use viewPager and viewPagerTab;
        // the returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);


        // Order matters: an empty adapter attaches the tab layout first, then the listeners are
        // set, then initMenus fills the tabs and may start the request.
        initPagerAdapter();
        initTabListener();
        initMenus();

        return view;
    }

    private void initPagerAdapter() {
        // Starts empty; rebuildTabs adds the real pages by replacing this adapter.
        FragmentPagerItems pages = new FragmentPagerItems(getContext());


        pagerAdapter = new VideosPagerAdapter(activity, getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // Listeners go through the tab layout: setViewPager registers its own pager listener, and
        // PageListener is installed on the tab layout in initTabListener.
        viewPager.clearOnPageChangeListeners();
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * Distinguishes a tab click from a swipe for the stats event in onPageSelected, which reads
     * and then clears it.
     */
    private boolean tabClickedByUser = false;
    private void initTabListener() {
        PageListener pageListener = new PageListener();
        viewPagerTab.setOnPageChangeListener(pageListener);
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                tabClickedByUser = true;
            }
        });
    }

    private void initMenus() {

        // 删除小视频菜单
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).name.equals("小视频")) {
                menuList.remove(i);
                break;
            }
        }

        rebuildTabs();
        if (!menuLoaded) {
            requestMenus();
        }
    }


    /**
     * Builds a new page list from menuList, each page carrying its MenuModel under "field_menu".
     * It then detaches every page of the old adapter in one transaction and installs a new adapter
     * with the selection reset to 0. It does nothing when activity is null.
     */
    private void rebuildTabs() {

        if (activity == null) {
            return;
        }

        FragmentPagerItems pages = new FragmentPagerItems(activity);
        for (int i = 0; i < menuList.size(); i++) {
            MenuModel nebulaEntity =  menuList.get(i);
            if (nebulaEntity == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("field_menu", nebulaEntity);
            FragmentPagerItem item;
            // The name is trimmed before comparing, so a padded "小视频" still gets
            // SmallVideoTabFragment plus the "from" argument.
            if ("小视频".equals(nebulaEntity.name.trim())) {
                bundle.putString("from",fromSource);
                item = FragmentPagerItem.of(nebulaEntity.name, SmallVideoTabFragment.class, bundle);
            } else {
                item = FragmentPagerItem.of(nebulaEntity.name, VideosTabFragment.class, bundle);
            }
            pages.add(item);

            // For an existing VideosTabFragment at the same position, a different menu overwrites
            // its arguments and calls setMenu; an equal menu hits continue, which only skips this
            // update because the page was already added above.
            if (pagerAdapter != null) {
                // 通过tabTitle 唯一标志
                if (!"小视频".equals(nebulaEntity.name)) {
                    Fragment fragment = pagerAdapter.getPage(i);
                    if (fragment != null) {
                        if (fragment instanceof VideosTabFragment ||
                                fragment instanceof SmallVideoTabFragment) {
                            if (fragment instanceof VideosTabFragment) {
                                VideosTabFragment tabFragment = (VideosTabFragment) fragment;
                                if (nebulaEntity.equals(tabFragment.getMenu())) {
                                    continue;
                                } else {
                                    Bundle args = tabFragment.getArguments();
                                    if (args != null) {
                                        args.clear();
                                        args.putAll(bundle);
                                    }
                                    tabFragment.setMenu(nebulaEntity);
                                }
                            }
                        }
                    }
                } else {
                    Fragment fragment = pagerAdapter.getPage(i);
                    if (fragment != null && !(fragment instanceof SmallVideoTabFragment)) {
                    }
                }
            }
        }

        if (!pages.isEmpty()) {
            final FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // getCount here is still the old adapter's count, and each old page is cast to
                // BaseFragment before detaching.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);
                    if (fragment != null && !fragment.isDetached()) {
                        fragmentTransaction.detach(fragment);
                    }
                }

                // The commit happens only while the host activity is alive and this fragment is
                // not being removed; commitAllowingStateLoss lets it run after state is saved
                // without throwing.
                if (ActivityUtils.isActivityAlive(activity)
                        && getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
                    fragmentTransaction.commitAllowingStateLoss();
                }

                // The new adapter shares the same child fragment manager the old pages were
                // detached from.
                pagerAdapter = new VideosPagerAdapter(activity, fragmentManager, pages);

                if (viewPager != null) {
                    viewPager.setAdapter(pagerAdapter);
                    // A fresh adapter shows its first page, so the index is reset to match it.
                    currentIndex = 0;
                    viewPagerTab.setViewPager(viewPager);
                    refreshAfterLayout();
                }
            }
        }
    }

    /**
     * Posting to the view pager defers the check until the adapter switch queued ahead of it has
     * been processed.
     */
    private void refreshAfterLayout() {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {

                    if (getCurrentFragment() instanceof VideosTabFragment) {
                        if (((VideosTabFragment) getCurrentFragment()) == null) {
                            refreshAfterLayout();
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeOutRebuildEvent timeOutRebuildEvent) {
        timeOutRebuilt = true;
        // A stored value of 1 is the case this handler treats as the video tab being selected.
        int selectedTab = (Integer) PrefsHelper.getValue(getContext(), "key_selected_tab", 0);
        DebugUtils.Logger.log("TAG", "视频被选中：" + (selectedTab == 1));
        if (selectedTab == 1) {
            DebugUtils.Logger.d("TAG", "强制切到视频首页并刷新，进入视频fragment");
            //set the index to the 0
            currentIndex = 0;
            // Clicking the first tab goes through the tab layout, so the pager switches pages and
            // PageListener reports the selection.
            viewPagerTab.getTabAt(currentIndex).performClick();
            //直接刷新视频列表
            if (getCurrentFragment() instanceof VideosTabFragment) {
                VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
                if (currentFragment != null) {
                    currentFragment.refreshData();
                    currentFragment.restoreFontSize();
                    timeOutRebuilt = false;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTabEvent event) {

        // With a timeout pending, return to the first tab; the refresh only runs and clears the
        // flag when the event's check tab is 1. Otherwise a check tab of 1 just resumes the
        // current page.
        if (timeOutRebuilt) {
            this.currentIndex = 0;
            viewPagerTab.getTabAt(this.currentIndex).performClick();
            //直接刷新视频列表
            if (getCurrentFragment() instanceof VideosTabFragment) {
                VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
                if (currentFragment != null) {
                    if (event.getCheckTab() == 1) {
                        DebugUtils.Logger.log("TAG", "视频切换刷新");
                        currentFragment.refreshData();
                        currentFragment.reload();
                        currentFragment.restoreFontSize();
                        timeOutRebuilt = false;
                    }
                }
            }
        } else {
            if (event.getCheckTab() == 1) {
                if (getCurrentFragment() instanceof VideosTabFragment) {
                    VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
                    if (currentFragment != null) {
                        // Calls the child's onResume directly, outside its own lifecycle, so it
                        // can re-run its resume work.
                        currentFragment.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing starts only when the main activity's current tab is VIDEO_INDEX.
        if (isVideoTabSelected()) {
            DebugUtils.Logger.d("TAG3", "视频列表onResume");
            recordStartTime();
        }

        String thisMemberId = AccountManager.getInstance().getUser(getActivity()).getMemberId();
        // Compares against the id captured when the view was created; getMemberId must not return
        // null here.
        if (!thisMemberId.equals(memberId)) {
            memberId = thisMemberId;
            needMenuReload = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugUtils.Logger.d("tabFragment", "视频列表onPause");
        // Reports only when the video tab is the active main tab, matching the condition under
        // which onResume started timing.
        if (isVideoTabSelected()) {
            reportPauseDuration();
        }
    }

    /**
     * 上报离开视频页时时长
     */
    private void reportPauseDuration() {
        DebugUtils.Logger.d("tabFragment", "视频列表上报");
        // Uses the start values from the last recordStartTime; if it never ran, both are still 0.
        StatReporter.reportPageDuration(2001, startElapsedTime, startServerTime);
    }

    /**
     * 记录时长的起始值
     */
    private void recordStartTime() {
        // elapsedRealtime keeps counting through sleep, unlike uptime, so the duration includes
        // time the device was asleep.
        startElapsedTime = SystemClock.elapsedRealtime();
        startServerTime = ServerTimeManager.getInstance().currentTimeMillis();
    }

    /**
     * 重置时间值
     */
    public void resetStartTime() {
        // Restarts this fragment's timing and, when the current page is a VideosTabFragment, the
        // page's own timer too.
        DebugUtils.Logger.d("resetTimeForStart","videosFragment通知videosTabFragment重置时间");
        recordStartTime();
        if (getCurrentFragment() instanceof VideosTabFragment) {
            VideosTabFragment currentFragment = (VideosTabFragment) getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.resetTime();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugUtils.Logger.d("tabFragment", "视频hidden：" + hidden);
        // Hiding runs this fragment's onPause, which reports duration, and the current child's
        // onPause; showing only restarts timing.
        if (hidden) {
            DebugUtils.Logger.d("tabFragment", "视频调用onPause");
            onPause();
            if (getCurrentFragment() != null) {
                getCurrentFragment().onPause();
            }
        } else {
            recordStartTime();
        }
    }

    private boolean isVideoTabSelected() {
        // Casts the host to MainActivity, so any other host activity would throw
        // ClassCastException here.
        return getActivity() != null
                && ((MainActivity) getActivity()).getCurrentTab() == MainTabManager.VIDEO_INDEX;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Reassigns the menu at currentIndex to the current page and restores its font size;
     * onPageSelected posts this after each page change.
     */
    public void refreshCurrentTab(boolean fromClick) {
        if (getCurrentFragment() instanceof VideosTabFragment) {
            VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
            if (currentFragment != null) {
                currentFragment.setMenu(menuList.get(currentIndex));
                currentFragment.restoreFontSize();
            }
        }
    }


    public void onTabRefresh() {
        if (getCurrentFragment() instanceof VideosTabFragment) {
            VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
            if (currentFragment != null) {
                currentFragment.reload();
                // The stats event carries the current tab's menu id as a string.
                StatReporter.reportEvent(
                        2001,
                        301,
                        String.valueOf(menuList.get(currentIndex).id),
                        "tab_refresh"
                );
            }
        }
    }

    public void onTabAction() {
        if (getCurrentFragment() instanceof VideosTabFragment) {
            VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
            if (currentFragment != null) {
                currentFragment.onTabReselect();
            }
        }
    }

    private Fragment getCurrentFragment() {
        return getPageAt(currentIndex);
    }

    /**
     * Returns the page only when the position is in range and the fragment is added. When getPage
     * yields null it falls back to getItem; for example, position 3 with three pages gives null.
     */
    private Fragment getPageAt(int position) {
        if (pagerAdapter != null && position >= 0 && position < pagerAdapter.getCount()) {
            Fragment fragment = pagerAdapter.getPage(position);
            if (fragment == null) {
                if (currentIndex < pagerAdapter.getCount()) {
                    fragment = pagerAdapter.getItem(position);
                }
            }

            if (fragment != null && fragment.isAdded()) {
                return fragment;
            }
        }

        return null;
    }


    /**
     * The token is added only when non-empty, and "from" is fixed to "video"; request id 12 routes
     * the reply back to onResponse.
     */
    public void requestMenus() {
        ParamsBuilder builder = ParamsBuilder.create();

        String token = DeviceUtils.getToken(getContext());
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }

        builder.add("from", "video");

        RequestManager.fetchData(getContext(), 12, builder.getPairs(), this);
    }

    @Override
    public void onResponse(boolean success, int code, int requestId, String message, Object response) {
        if (requestId == 12) {
            // Unchecked cast: the response for request 12 is expected to be a List<MenuModel>.
            List<MenuModel> menuList = (List<MenuModel>) response;
            handleMenuResponse(success, code, menuList);
        }
    }

    private void handleMenuResponse(boolean success, int code, List<MenuModel> menuList) {
        // A failed or empty reply leaves the current, possibly cached, menu in place.
        if (success && code == 0 && !menuList.isEmpty()) {
            menuLoaded = true;
            // 删除小视频菜单
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).name.equals("小视频")) {
                    menuList.remove(i);
                    break;
                }
            }

            // List.equals compares element by element with MenuModel.equals, so an identical reply
            // skips both the cache write and the rebuild.
            if (!menuList.equals(this.menuList)) {
                PrefsHelper.putValue(getContext(), "key_menu_list_videos", JsonUtils.toJson(menuList));
                this.menuList.clear();
                this.menuList.addAll(menuList);
                rebuildTabs();

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the views bound in onCreateView; a later onCreateView binds them
        // again.
        unbinder.unbind();
    }

    @OnClick(R2.id.fvideos_ll_search)
    public void onClick() {
        StatReporter.reportEvent3(2001, 4001);
        // Opens the search route with an empty title and field_search_type=3; the click is
        // reported before navigating.
        Router.build("/search?field_search_title=" + URLEncoder.encode("") + "&field_search_type=3")
                .go(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugUtils.Logger.d("TAG3", "视频列表可见：" + isVisibleToUser);
        // The viewPager check skips calls that arrive before the view exists.
        if (isVisibleToUser && viewPager != null && getCurrentFragment() instanceof VideosTabFragment) {
            VideosTabFragment currentFragment = ((VideosTabFragment) getCurrentFragment());
            if (currentFragment != null) {
                currentFragment.onResume();
            }
        }
    }


    /**
     * Receives page changes through the tab layout; only onPageSelected does work.
     */
    private class PageListener  implements ViewPager.OnPageChangeListener{


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            if (null == viewPager) {
                return;
            }
            // currentIndex is updated first because the stats event and menu event below read
            // menuList at it.
            currentIndex = position;
            StatReporter.reportEvent(
                    2001,
                    tabClickedByUser ? 201 : 802,
                    String.valueOf(menuList.get(currentIndex).id)
            );
            tabClickedByUser = false;
            // Posted so the menu refresh runs after the page change finishes.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    refreshCurrentTab(false);//切换栏目后刷新
                }
            });
            EventPoster.postMenuEvent(menuList.get(currentIndex), fromSource);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    /**
     * BaseFragment hooks are left empty because this fragment inflates and initializes its view
     * itself in onCreateView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
