/*
 * Shows the list of authors the user follows, loaded page by page through WemediaFollowPresenter,
 * and switches to a recommendation view when there are none. initViews runs the setup in a fixed
 * order and asks for page 1. The presenter then reports back through presenterCallback, which
 * fills memberList. That list is shared with the adapter, so changes to it show after
 * notifyDataChanged. The fields page, lastPage and needRefresh carry the paging state between a
 * request and its callback. Follow events from the EventBus, clicks on the empty view and results
 * from launched activities all lead back into refreshData or the presenter.
 */
package com.norvarel.qukan.content.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.adapter.MyAttentionListAdapter;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.event.AttentionEvent;
import com.norvarel.qukan.event.SubDotEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.MyFollowListModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.attention.WemediaFollowPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.norvarel.qukan.widgets.AttentionEmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the EventBus subscriber and as the click, refresh and load-more listener of
 * its own views, so every user action arrives in this class.
 */
public class AttentionFragment extends BaseFragment implements View.OnClickListener, FragmentCallback, AdvancedRecyclerView.OnItemClickListener, AdvancedRecyclerView.OnLoadMoreListener, AdvancedRecyclerView.OnRefreshListener {
    public static final int DETAIL_REQUEST = 0X01;
    public static final int LOGIN_REQUEST = 0X02;

    @BindView(R2.id.fattention_img_add_more)
    ImageView mFaImgAddMore;
    @BindView(R2.id.fattention_view)
    LinearLayout mFaView;
    @BindView(R2.id.fattention_recycler_view)
    AdvancedRecyclerView mFaRecyclerView;
    @BindView(R2.id.fattention_empty_view)
    AttentionEmptyView mFaEmptyView;
    @BindView(R2.id.fattention_view_ll)
    FrameLayout mFaViewLl;


    /**
     * Both timestamps are taken in onResume and passed to the page-duration report in onPause.
     */
    long resumeTime;
    long sessionStamp;

    private Unbinder unbinder;
    private MyAttentionListAdapter adapter;
    private WemediaFollowPresenter presenter;
    private List<WemediaMemberModel> memberList;
    /**
     * The page last requested; lastPage keeps the page before the most recent change, so
     * restorePage can step back to it.
     */
    private int page = 1;
    private int lastPage = page;
    /**
     * When set, the next non-empty follow list replaces memberList instead of being merged into
     * it, and the list scrolls back to the top.
     */
    private boolean needRefresh;
    private long lastClickTime;
    int clickedPosition;
    /**
     * Set to 1 by onRetryLoad and to 0 on return from a detail screen; while it is 1, an empty
     * first page reloads recommendations even if the empty view is already showing.
     */
    private int emptyReloadFlag;
    /**
     * Set when a follow event arrives, and used on return from a detail screen to decide whether
     * to refresh.
     */
    private boolean pendingRefresh;

    /**
     * Receives every presenter result; most methods first check that the activity is alive and the
     * views are bound, because answers can arrive after the screen is gone.
     */
    private WemediaFollowPresenter.View2 presenterCallback = new WemediaFollowPresenter.EmptyView() {
        @Override
        public void onFollowed(long authorID) {
            refreshData();
            if (ActivityUtils.isActivityAlive(activity) && mFaEmptyView != null) {
                mFaEmptyView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void showMembers(List<WemediaMemberModel> recommends) {
            if (recommends != null && ActivityUtils.isActivityAlive(activity) && mFaEmptyView != null) {
                // Clears the presenter's attention ids and adds each recommendation, so the
                // presenter holds exactly the shown set until onFollowChanged adds or removes
                // single members.
                presenter.clearAttentionIds();

                for (WemediaMemberModel recommend : recommends) {
                    presenter.addAttention(recommend);
                }

                mFaEmptyView.setVisibility(View.VISIBLE);
                mFaEmptyView.setRecommendList(recommends);
            }
        }

        @Override
        public void showFollowList(MyFollowListModel model) {
            if (ActivityUtils.isActivityAlive(activity) && mFaEmptyView != null) {
                mFaRecyclerView.setRefreshing(false);
                if (model != null && model.getList() != null && !model.getList().isEmpty()) {
                    List<WemediaMemberModel> models = model.getList();
                    mFaEmptyView.setVisibility(View.INVISIBLE);

                    // On a refresh, the old entries are dropped only once new data has arrived, so
                    // the list never shows empty while a reload is running.
                    if (needRefresh) {
                        mFaRecyclerView.getRecyclerView().scrollToPosition(0);
                        needRefresh = false;
                        memberList.clear();
                    }

                    // Removing before adding moves any entry that compares equal to an incoming
                    // one to the end, instead of duplicating it.
                    memberList.removeAll(models);
                    memberList.addAll(models);
                    mFaRecyclerView.notifyDataChanged();
                    // At the last page, page is set back to lastPage; for example, after loading
                    // page 2 of 2, page returns to 1, the value saved before onLoadMore
                    // incremented it.
                    if (page == model.getTotalPage()) {
                        mFaRecyclerView.showNoMore();
                        restorePage();
                    } else if (memberList.size() < 10) {
                        onLoadMore();
                    }
                } else if (page == 1) {
                    Logger.log("attention", "empty and show recommend");
                    if (!DeviceUtils.isNetworkAvailable(getContext()))
                        mFaRecyclerView.showNetworkError();
                    else mFaRecyclerView.showEmpty();
                    mFaRecyclerView.showNoMore();
                    memberList.clear();
                    mFaRecyclerView.notifyDataChanged();
                    // Recommendations are requested only when the empty view is not yet visible,
                    // or when a retry forces it, so repeated empty loads don't fetch them again.
                    if (!mFaEmptyView.isShown() || emptyReloadFlag == 1) {
                        presenter.loadRecommend();
                    }
                } else {
                    mFaRecyclerView.showNoMore();
                    restorePage();
                }
            }
        }

        @Override
        public void onAttentionChanged(boolean show) {
            if (mFaEmptyView != null) {
                mFaEmptyView.setFollowState(show);
            }
        }

        @Override
        public void onUnfollowed(long authorID) {
            // Removes the entry that equals a model built from the author id alone.
            memberList.remove(new WemediaMemberModel(authorID, ""));
            if (memberList.isEmpty()) {
                presenter.loadRecommend();
            }
            mFaRecyclerView.notifyDataChanged();
            // Refills the list from page 1 once it falls below 10 entries, unless the adapter
            // reports that it is busy.
            if (memberList.size() < 10 && !adapter.isBusy()) {
                refreshData();
            }
        }

        @Override
        public Context getContext() {
            return AttentionFragment.this.getActivity();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }

    /**
     * The order matters: initPresenter creates memberList, setupRecyclerView gives that list to
     * the adapter, and bindListeners needs the adapter before the first page is requested.
     */
    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
        initPresenter();
        setupRecyclerView();
        bindListeners();
        requestFirstPage();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initPresenter() {
        // Checks first because register throws if this subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = WemediaFollowPresenter.create(presenterCallback);
        memberList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        sessionStamp = ServerTimeManager.getInstance().currentTimeMillis();

        // If the empty view is showing and the user is now logged in, the list is reloaded so
        // follows made elsewhere appear.
        if (AppUtils.checkLogin(getContext(), false) && mFaEmptyView.isShown()) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatReporter.reportPageDuration(4013, resumeTime, sessionStamp);
    }

    private void requestFirstPage() {
        needRefresh = true;
        presenter.loadFollowPage(page);
    }

    private void bindListeners() {
        mFaRecyclerView.setOnItemClickListener(this);
        mFaImgAddMore.setOnClickListener(this);
        mFaView.setOnClickListener(this);
        mFaRecyclerView.setOnRefreshListener(this);
        mFaRecyclerView.setOnLoadMoreListener(this);
        mFaViewLl.setOnClickListener(this);

        mFaEmptyView.setListener(new AttentionEmptyView.ActionListener() {
            @Override
            public void onMemberClick(WemediaMemberModel member) {
                presenterCallback.openMemberPage(member);
            }

            @Override
            public void onFollowChanged(WemediaMemberModel member, boolean follow) {
                StatReporter.reportEvent(4013, 201, String.valueOf(member.getAuthorId()), follow);

                if (follow) {
                    presenter.addAttention(member);
                } else {
                    presenter.removeAttention(member);
                }
            }

            @Override
            public void onFindMoreClick() {
                StatReporter.reportEvent7(4013, 4021, "find_more");
                openMediaCatalog();
            }

            @Override
            public void onFollowAllClick() {
                StatReporter.reportEvent(4013, 202);

                if (AppUtils.checkLogin(getContext(), false)) {
                    presenter.followAttentionList();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_login_judge", "anything");
                    openActivityForResult(V2MainLoginActivity.class, LOGIN_REQUEST, bundle);
                }
            }
        });

        adapter.setOnUnfollowListener(new MyAttentionListAdapter.ItemActionListener() {
            @Override
            public void onUnfollowClick(int type, int position) {
                WemediaMemberModel model = adapter.getMember(position);
                if (model != null) {
                    StatReporter.reportEvent3(4013, 209,
                            String.valueOf(model.getAuthorId()));

                    // With one entry or none left, the list is redrawn before the unfollow request
                    // is sent.
                    if (memberList.size() <= 1) {
                        mFaRecyclerView.notifyDataChanged();
                    }

                    presenter.unfollow(model.getAuthorId());
                }
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new MyAttentionListAdapter(getContext(), memberList);
        mFaRecyclerView.setAdapter(adapter);
        mFaRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Does nothing while the presenter is busy or the views are not bound, so loads never overlap;
     * lastPage keeps the old page for restorePage.
     */
    public void refreshData() {
        StatReporter.reportEvent2(4013, 301);
        if (mFaRecyclerView != null && presenter.isIdle()) {
            needRefresh = true;
            lastPage = page;
            page = 1;
            mFaRecyclerView.resetLoadMore();
            presenter.loadFollowPage(page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubDotEvent event) {
        if (event.isShow()) {
            needRefresh = true;
            refreshData();
        }
    }

    /**
     * A follow only marks pendingRefresh, and the reload waits until a detail screen returns; an
     * unfollow removes the entry from memberList at once, without redrawing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionEvent event) {
        if (event != null && mFaRecyclerView != null) {
            if (event.isFollow()) {
                pendingRefresh = true;
            } else {
                if (memberList != null) {
                    memberList.remove(new WemediaMemberModel(event.getAuthorID()));
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here, matching the registration made in initViews, so events don't reach a
        // fragment without views.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fattention_img_add_more) {
            StatReporter.reportEvent7(4013, 4021, "add");
            openMediaCatalog();

        } else if (id == R.id.fattention_view) {

        } else if (id == R.id.fattention_view_ll) {

        }
    }

    private void openMediaCatalog() {
        // Request code 1 equals DETAIL_REQUEST, so returning from the catalog runs the same result
        // branch as returning from a detail page.
        Router.build("/media_catalog").requestCode(1).go(this);
    }

    /**
     * Saves the current page as lastPage before incrementing, so restorePage can undo the step
     * when the next page turns out to be the last or empty.
     */
    @Override
    public void onLoadMore() {
        StatReporter.reportEvent2(4013, 302);
        lastPage = page;
        page += 1;
        presenter.loadFollowPage(page);
    }

    private void restorePage() {
        needRefresh = false;
        page = lastPage;
    }

    public void onRetryLoad() {
        emptyReloadFlag = 1;
        StatReporter.reportEvent2(4013, 303);
        refreshData();
    }

    /**
     * Unlike refreshData, clears memberList and redraws at once, and does not wait for the
     * presenter to be idle.
     */
    @Override
    public void onRefresh() {
        needRefresh = true;
        memberList.clear();
        page = 1;
        mFaRecyclerView.notifyDataChanged();
        presenter.loadFollowPage(page);
    }

    @Override
    public void onItemClick(int position) {
        // When the adapter shows a top-list header, position 0 is that header and opens a web page
        // rather than a member.
        if (adapter.hasTopListHeader() && position == 0) {
            Bundle args = new Bundle();
            args.putString("field_url", UrlConfig.getUrlFor(getContext(), UrlConfig.UrlType.WEMEDIA_TOP_LIST));
            openActivityForResult(WebActivity.class, DETAIL_REQUEST, args);
            StatReporter.reportEvent3(4013, 5014);
        } else {
            WemediaMemberModel model = adapter.getMember(position);
            if (model != null) {
                long now = System.currentTimeMillis();
                long differ = now - lastClickTime;
                // lastClickTime is updated even when a click is ignored, so taps at 0, 800 and
                // 1600 ms open the page only once, because each gap is 800.
                lastClickTime = now;
                // Ignore clicks within one second of the previous one
                if (differ >= 1000) {
                    clickedPosition = position;
                    model.setPreClickTime(now);
                    StatReporter.reportEvent3(4013, 4008);
                    startActivityForResult(LiberalMediaActivity.buildIntent(getContext(), null, model, false), DETAIL_REQUEST);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A detail screen may have changed follow states, so the adapter is redrawn; a full reload
        // happens only if a follow event arrived meanwhile.
        if (requestCode == DETAIL_REQUEST) {
            emptyReloadFlag = 0;
            adapter.notifyDataSetChanged();
            if (pendingRefresh) {
                refreshData();
            }
            pendingRefresh = false;
        } else if (requestCode == LOGIN_REQUEST && presenter != null) {
            if (AppUtils.checkLogin(getContext(), false)) {
                presenter.followAttentionList();
            }
        }
    }
}
