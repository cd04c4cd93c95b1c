/*
 * Shows the user's followed authors as a paged list and, when the first page comes back empty,
 * shows a recommendation panel whose members start preselected and can be followed together.
 * initView binds the views, registers on the event bus, builds the presenter around
 * presenterCallback, wires the listeners and requests page 1. Every presenter result comes back
 * through presenterCallback, which merges pages into memberList and redraws. currentPage,
 * pageBackup and scrollToTop are shared by the refresh, load-more and callback paths: a request
 * moves currentPage first, and restorePage sets it back when a page is the last one or empty.
 */
package com.norvarel.qukan.view.fragment;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.MyAttentionListAdapter;
import com.norvarel.qukan.event.AttentionEvent;
import com.norvarel.qukan.event.SubDotEvent;
import com.norvarel.qukan.presenter.attention.AttentionPresenter;
import com.norvarel.qukan.presenter.attention.AttentionPresenter.MemberListCallback;
import com.norvarel.qukan.presenter.attention.AttentionPresenter.MemberListCallbackAdapter;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.model.MyFollowListModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.logger.Logger;
import com.norvarel.qukan.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.view.activity.V2MainLoginActivity;
import com.norvarel.qukan.view.activity.WebActivity;
import com.norvarel.qukan.view.activity.WemediaManageActivity;
import com.norvarel.qukan.view.fragment.callback.ChannelRefreshable;
import com.norvarel.qukan.widgets.AttentionEmptyView;

import java.util.ArrayList;
import java.util.List;

import my.lee.android.l.AdvancedRecyclerView;

/**
 * 描述：关注fragment
 */
public class AttentionFragment extends BaseFragment implements View.OnClickListener,
        ChannelRefreshable, AdvancedRecyclerView.OnItemClickListener, AdvancedRecyclerView.OnLoadMoreListener,
        AdvancedRecyclerView.OnRefreshListener {


    /**
     * Request code for the member page, the top-list web page and the manage screen. On return,
     * onActivityResult redraws the list and refreshes it if a follow happened in the meantime.
     */
    public static final int REQUEST_ACTIVITY = 1;

    /**
     * Request code for the login screen opened from the empty view. On return, the preselected
     * recommendations are followed if the user is now logged in.
     */
    public static final int REQUEST_LOGIN = 2;

    /**
     * When true, the next non-empty page replaces memberList instead of being appended, and the
     * list scrolls to the top. The callback clears it after one use, and restorePage clears it
     * too.
     */
    private boolean scrollToTop;
    /**
     * Wall-clock time of the last tap on a member, used by onItemClick to drop taps that come too
     * soon after it.
     */
    private long lastClickTime;
    /**
     * Adapter position of the member most recently opened from onItemClick.
     */
    int clickedPosition;
    private AttentionPresenter presenter;
    private MyAttentionListAdapter attentionAdapter;
    /**
     * Handed to the adapter at creation and then changed in place; every change is followed by a
     * notify on the recycler view.
     */
    private List<WemediaMemberModel> memberList;
    /**
     * Set to 1 by onManualRefresh and to 0 when REQUEST_ACTIVITY returns. While it is 1, an empty
     * first page reloads recommendations even if the panel is already visible.
     */
    private int refreshType;
    /**
     * Set by a follow AttentionEvent. onActivityResult for REQUEST_ACTIVITY uses it to refresh
     * once and then clears it.
     */
    private boolean needRefresh;

    private Unbinder unbinder;

    @BindView(R.id.fattention_img_add_more)
    ImageView mFaImgAddMore;
    @BindView(R.id.fattention_view)
    LinearLayout mFaView;
    @BindView(R.id.fattention_list)
    AdvancedRecyclerView mFaRecyclerView;
    @BindView(R.id.fattention_view_empty)
    AttentionEmptyView mFaEmptyView;
    @BindView(R.id.fattention_view_ll)
    FrameLayout mFaViewLl;

    /**
     * 1-based number of the page most recently requested from the presenter.
     */
    private int currentPage = 1;
    /**
     * Page that was in effect before the last refresh or load-more; restorePage copies it back
     * into currentPage.
     */
    private int pageBackup = currentPage;
    /**
     * Start of the current stay interval, set in onResume and reported with sessionId in onPause.
     */
    long resumeTime;
    long sessionId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }

    @Override
    protected void onFirstVisible() {
    }

    @Override
    protected void initView() {
        // Binding must come first, because every init step below uses the bound views. The
        // unbinder is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, rootView);
        // initData creates the presenter that requestFirstPage uses. initRecyclerView must run
        // before initListeners, which sets a listener on the attentionAdapter that
        // initRecyclerView creates.
        initData();
        initRecyclerView();
        initListeners();
        requestFirstPage();
    }

    private void initData() {
        // The check stops a second register call for the same subscriber, which EventBus rejects
        // with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // presenterCallback is a field initializer, so it already exists when the presenter is
        // created here.
        presenter = AttentionPresenter.create(presenterCallback);
        memberList = new ArrayList<>();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the interval that onPause reports through StatsReporter.reportStayTime.
        resumeTime = SystemClock.elapsedRealtime();
        sessionId = ServerClock.getInstance().currentTime();
        
        // If a logged-in user still sees the recommendation panel, the follow list is reloaded in
        // case they now follow someone.
        if (StringUtils.isLoggedIn(getContext(), false) && mFaEmptyView.isShown()) {
            onRefresh();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        StatsReporter.reportStayTime(4013, resumeTime, sessionId);
    }

    private void requestFirstPage() {
        // Makes the first result replace any existing content.
        scrollToTop = true;
        presenter.loadFollowList(currentPage);
    }

    private void initListeners() {
        mFaRecyclerView.setOnItemClickListener(this);
        mFaImgAddMore.setOnClickListener(this);
        mFaView.setOnClickListener(this);
        mFaRecyclerView.setOnRefreshListener(this);
        mFaRecyclerView.setOnLoadMoreListener(this);
        mFaViewLl.setOnClickListener(this);

        // Forwards the empty view's member, toggle, more and login actions to the presenter and to
        // the same navigation used by the list.
        mFaEmptyView.setListener(new AttentionEmptyView.Listener() {
            @Override
            public void onMemberClick(WemediaMemberModel model) {
                presenterCallback.onMemberClick(model);
            }

            @Override
            public void onFollowToggle(WemediaMemberModel model, boolean isFollow) {
                StatsReporter.reportToggle(4013, 201, String.valueOf(model.getAuthorId()),
                        isFollow);
                // Selections build up in the presenter until followSelected sends them as one
                // follow request.
                if (isFollow) {
                    presenter.select(model);
                } else {
                    presenter.unselect(model);
                }
            }

            @Override
            public void onMoreClick() {
                StatsReporter.reportElementClick(4013, 4021, "find_more");
                openWemediaManage();
            }

            @Override
            public void onLoginClick() {
                StatsReporter.reportClick(4013, 202);
                // A logged-in user follows the selection at once. Otherwise the login screen
                // opens, and onActivityResult with REQUEST_LOGIN follows the selection after a
                // successful login.
                if (StringUtils.isLoggedIn(getContext(), false)) {
                    presenter.followSelected();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_login_judge", "anything");
                    openActivityForResult(V2MainLoginActivity.class, REQUEST_LOGIN, bundle);
                }
            }
        });
        attentionAdapter.setOnItemActionListener(new MyAttentionListAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int action, int position) {
                // Every action code leads to an unfollow; the action value itself is not checked.
                // The entry leaves memberList only when onUnfollowSuccess runs.
                WemediaMemberModel model = attentionAdapter.getItem(position);
                if (model != null) {
                    StatsReporter.reportActionValue(4013, 209,
                            String.valueOf(model.getAuthorId()));
                    if (memberList.size() <= 1) {
                        mFaRecyclerView.notifyDataChanged();
                    }
                    presenter.unfollow(model.getAuthorId());
                }
            }
        });
    }

    private void initRecyclerView() {
        attentionAdapter = new MyAttentionListAdapter(getContext(), memberList);
        mFaRecyclerView.setAdapter(attentionAdapter);
        mFaRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onRefresh() {
        StatsReporter.reportAction(4013, 301);
        // canRefresh lets the presenter refuse the call; when it does, nothing here changes. A
        // refresh always restarts at page 1, and pageBackup keeps the previous page for
        // restorePage.
        if (mFaRecyclerView != null && presenter.canRefresh()) {
            scrollToTop = true;
            pageBackup = currentPage;
            currentPage = 1;
            mFaRecyclerView.setRefreshing(true);
            // Turns load-more back on after an earlier showNoMore.
            mFaRecyclerView.resetLoadMore();
            presenter.loadFollowList(currentPage);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(SubDotEvent event) {
        // Only events that show the dot cause a reload; scrollToTop is also set inside onRefresh.
        if (event.isShow()) {
            scrollToTop = true;
            onRefresh();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(AttentionEvent event) {
        // After onDestroyView the bound views are null, so the event is ignored.
        if (event == null || mFaRecyclerView == null) {
            return;
        }
        // A follow is not applied at once; it is handled by a refresh when REQUEST_ACTIVITY
        // returns. An unfollow removes the author's entry, which only matches if
        // WemediaMemberModel equality depends on the author id alone.
        if (event.isFollow()) {
            needRefresh = true;
        } else {
            if (memberList != null) {
                memberList.remove(new WemediaMemberModel(event.getAuthorID()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData, so each new view registers again.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Sets the bound fields to null, which is why the callbacks below test mFaRecyclerView
        // before using it.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // mFaView and mFaViewLl also send their clicks here, but only the add-more button matches
        // a case.
        switch (v.getId()) {
            case R.id.fattention_img_add_more:
                StatsReporter.reportElementClick(4013, 4021, "add");
                openWemediaManage();
                break;
        }
    }

    private void openWemediaManage() {
        Intent intent = new Intent();
        intent.setClass(getContext(), WemediaManageActivity.class);
        startActivityForResult(intent, REQUEST_ACTIVITY);
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        StatsReporter.reportAction(4013, 302);
        // currentPage moves forward before the request. For example, on page 2 a load-more sets
        // pageBackup to 2 and requests page 3; if page 3 is empty or the last one, restorePage
        // moves currentPage back to 2.
        pageBackup = currentPage;
        currentPage = currentPage + 1;
        presenter.loadFollowList(currentPage);
    }

    private void restorePage() {
        // Also clears scrollToTop, so a refresh that ends on an empty or last page does not leave
        // the next result replacing the list.
        scrollToTop = false;
        currentPage = pageBackup;
    }

    @Override
    public void onManualRefresh() {
        // Lets an empty first page reload recommendations even while the panel is already showing.
        refreshType = 1;

        StatsReporter.reportAction(4013, 303);
        onRefresh();
    }

    @Override
    public void onReload() {
        // Unlike onRefresh, this clears the list first, skips canRefresh and leaves pageBackup
        // untouched.
        scrollToTop = true;
        memberList.clear();
        currentPage = 1;
        mFaRecyclerView.notifyDataChanged();
        presenter.loadFollowList(currentPage);
    }

    @Override
    public void onItemClick(int position) {
        // When the adapter has a header, it sits at position 0 and opens the top-list page instead
        // of a member.
        if (attentionAdapter.hasHeader() && position == 0) {
            //header item
            Bundle bundle = new Bundle();
            bundle.putString("field_url", UrlBuilder
                    .getUrl(getContext(), UrlBuilder.TemplateKey.WEMEDIA_TOP_LIST));
            openActivityForResult(WebActivity.class, REQUEST_ACTIVITY, bundle);
            StatsReporter.reportOpen(4013, 5014);
        } else {
            WemediaMemberModel model = attentionAdapter.getItem(position);
            if (model != null) {
                // lastClickTime is updated even when a tap is ignored. Taps 600 ms apart give
                // diffs of 600 each time, so only the first tap of such a run opens a page.
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - lastClickTime;
                lastClickTime = currentTime;
                // ignore clicks within one second of the previous one
                if (diff >= 1000) {
                    clickedPosition = position;
                    model.setPreClickTime(currentTime);
                    StatsReporter.reportOpen(4013, 4008);

                    startActivityForResult(
                            LiberalMediaActivity.newIntent(getContext(), null, model, false),
                            REQUEST_ACTIVITY);
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from REQUEST_ACTIVITY redraws the list, since the opened screen may have
        // changed members. It refreshes only if a follow event arrived, and needRefresh is cleared
        // whether or not it was set.
        if (requestCode == REQUEST_ACTIVITY) {
            refreshType = 0;
            attentionAdapter.notifyDataSetChanged();
            if (needRefresh) {
                onRefresh();
            }
            needRefresh = false;
        } else if (requestCode == REQUEST_LOGIN && presenter != null) {
            // resultCode is not checked; the current login state alone decides whether to follow
            // the selection.
            if (StringUtils.isLoggedIn(getContext(), false)) {
                presenter.followSelected();
            }
        }
    }

    /**
     * Receives every presenter result. Each callback runs against whatever page, scroll and
     * refresh state the request left behind.
     */
    private MemberListCallback presenterCallback = new MemberListCallbackAdapter() {

        @Override
        public void onMemberListLoaded(MyFollowListModel model) {
            // Results can still arrive after the view bindings are cleared.
            if (mFaRecyclerView == null) {
                return;
            }
            // The pull spinner stops for every result, empty pages included.
            mFaRecyclerView.setRefreshing(false);
            if (model != null && model.getList() != null && !model.getList().isEmpty()) {
                List<WemediaMemberModel> list = model.getList();
                mFaEmptyView.setVisibility(View.INVISIBLE);
                if (scrollToTop) {
                    mFaRecyclerView.getRecyclerView().scrollToPosition(0);
                    scrollToTop = false;
                    memberList.clear();
                }
                // Removing before adding puts a member already in the list at the end instead of
                // listing it twice, provided WemediaMemberModel equality matches the same author.
                memberList.removeAll(list);
                memberList.addAll(list);

                mFaRecyclerView.notifyDataChanged();

                // On the last page, load-more is closed and currentPage goes back to pageBackup.
                if (currentPage == model.getTotalPage()) {
                    mFaRecyclerView.showNoMore();
                    restorePage();
                } else {
                    // Short lists fill themselves. For example, if page 1 brings 6 members and
                    // totalPage is 3, onLoadMore asks for page 2 at once, and this repeats while
                    // fewer than 10 members are loaded and pages remain.
                    if (memberList.size() < 10) {
                        onLoadMore();
                    }
                }
            } else {
                // An empty first page shows the error view when offline and the empty view
                // otherwise, clears old members, and asks for recommendations unless the panel is
                // already visible (a manual refresh asks anyway).
                if (currentPage == 1) {

                    Logger.debug("attention", "empty and show recommend");
                    if (!DeviceUtils.isNetworkConnected(getContext())) {

                        mFaRecyclerView.showError();
                    } else {

                        mFaRecyclerView.showEmpty();
                    }

                    mFaRecyclerView.showNoMore();
                    memberList.clear();
                    mFaRecyclerView.notifyDataChanged();
                    if (!mFaEmptyView.isShown() || refreshType == 1) {
                        presenter.loadRecommend();
                    }
                } else {
                    // An empty later page ends paging and rolls currentPage back to the last page
                    // that was requested successfully.
                    mFaRecyclerView.showNoMore();
                    restorePage();
                }
            }
        }

        @Override
        public void onRecommendLoaded(List<WemediaMemberModel> list) {
            // A null list leaves the panel as it was. Otherwise the old selection is cleared and
            // every recommended member is preselected, so one login tap follows them all.
            if (list != null) {
                presenter.clearSelected();
                for (WemediaMemberModel model : list) {
                    presenter.select(model);
                }
                mFaEmptyView.setVisibility(View.VISIBLE);
                mFaEmptyView.setRecommendList(list);
            }
        }

        @Override
        public void onEmptyLoadingChanged(boolean isLoading) {
            // Loading changes can arrive after unbind, when the empty view is null.
            if (mFaEmptyView != null) {
                mFaEmptyView.setLoading(isLoading);
            }
        }

        @Override
        public void onFollowSuccess(long authorId) {
            // Reloads the follow list, which now contains the new author, and hides the panel.
            onRefresh();
            mFaEmptyView.setVisibility(View.INVISIBLE);
        }

        @Override
        public Context getContext() {
            // Returns the host activity, which is null while the fragment is detached.
            return getActivity();
        }

        @Override
        public void onUnfollowSuccess(long authorId) {
            // Removal matches by WemediaMemberModel equality. An emptied list brings back the
            // recommendations; a list below 10 with no footer showing is refreshed so it can fill
            // up again.
            memberList.remove(new WemediaMemberModel(authorId, ""));
            if (memberList.isEmpty()) {
                presenter.loadRecommend();
            }
            mFaRecyclerView.notifyDataChanged();
            if (memberList.size() < 10 && !attentionAdapter.isFooterShown()) {
                onRefresh();
            }
        }
    };
}
