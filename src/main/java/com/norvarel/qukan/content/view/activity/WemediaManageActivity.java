/*
 * Shows a menu list next to a paged list of members for the selected menu, each member with a
 * follow action. doAfterInit creates both presenters and asks for menus. When menus arrive, the
 * first one is selected and its first page is requested. Later menu clicks, pull-to-refresh and
 * load-more all go through WemediaFollowPresenter.loadChannelPage with a menu id. Pages come back
 * through memberListener, which fills the members list that mediaAdapter also holds. Presenter
 * lifecycle follows the activity: onStart on resume, onRelease on pause, onStop on destroy.
 */
package com.norvarel.qukan.content.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.adapter.BaseRecyclerAdapter;
import com.norvarel.qukan.adapter.WemediaMenuAdapter;
import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.model.json.WemediaMenuModel;
import com.norvarel.qukan.attention.WemediaFollowPresenter;
import com.norvarel.qukan.presenter.attention.WemediaMenuPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.SpacingItemDecoration;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.norvarel.qukan.widgets.FixBugLinearLayoutManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WemediaManageActivity extends BaseActivity implements AdvancedRecyclerView.OnRefreshListener, AdvancedRecyclerView.OnLoadMoreListener {

    @BindView(R2.id.recycler_menu)
    RecyclerView recyclerViewMenu;
    @BindView(R2.id.recycler_media)
    AdvancedRecyclerView advRecyclerView;

    /**
     * Passed to mediaAdapter in initWidgets and changed in place by the member callbacks.
     */
    private List<WemediaMemberModel> members;
    private WemediaListAdapter mediaAdapter;
    private WemediaMenuAdapter menuAdapter;

    private WemediaFollowPresenter presenter;
    private WemediaMenuPresenter menuPresenter;

    /**
     * Receives menus from menuPresenter. A null or empty result is ignored. Otherwise the first
     * menu becomes the selection and its first page is requested as a refresh.
     */
    private WemediaMenuPresenter.MenuView menuListener = new WemediaMenuPresenter.MenuView() {
        @Override
        public void onMenusLoaded(List<WemediaMenuModel> models) {
            if (models == null || models.isEmpty()) return;
            menuAdapter.setData(models);
            menuAdapter.notifyDataSetChanged();
            WemediaMenuModel model = models.get(0);
            presenter.loadChannelPage(model.getId(), true);
            menuPresenter.selectMenu(model);
        }

        @Override
        public Context getContext() {
            return WemediaManageActivity.this;
        }
    };

    /**
     * Receives member pages, errors, follow results and navigation requests from
     * WemediaFollowPresenter.
     */
    private WemediaFollowPresenter.View2 memberListener = new WemediaFollowPresenter.EmptyView() {

        @Override
        public void showMembersPage(List<WemediaMemberModel> models, boolean isRefresh) {
            // The refresh indicator is stopped first, whatever the outcome.
            advRecyclerView.setRefreshing(false);
            // 如果列表数据不为空
            if (models != null && !models.isEmpty()) {
                // 如果不是刷新 && 返回的结果集已全部在列表中 (表示已经到达底部),则禁止加载更多
                if (members.containsAll(models) && !isRefresh) {
                    advRecyclerView.showNoMore();
                } else {
                    // The incoming models replace the list contents. For example, 8 models leave
                    // members at those 8, and since 8 is at most 10 onLoadMore runs at once.
                    members.clear();
                    members.addAll(models);
                    advRecyclerView.showContent();
                    if (isRefresh) {
                        // Only a refresh jumps back to the top; a load-more keeps the scroll
                        // position.
                        advRecyclerView.getRecyclerView().scrollToPosition(0);
                    }
                    // 不满10条时继续加载更多
                    if (members.size() <= 10) {
                        onLoadMore();
                    }
                }
            } else {
                // 如果结果集为空,并且是重新加载数据
                if (isRefresh) {
                    members.clear();
                    // With no network the error view is shown, otherwise the empty view.
                    if (!DeviceUtils.isNetworkAvailable(getContext()))
                        advRecyclerView.showError();
                    else
                        advRecyclerView.showEmpty();
                } else {
                    // An empty page that is not a refresh marks the end of the list.
                    advRecyclerView.showNoMore();
                }
            }
        }

        @Override
        public void showError(int error) {
            advRecyclerView.setRefreshing(false);
            // Only code 73 changes the list view. Any other code leaves the list as it is.
            if (error == 73) {
                // Same choice as an empty refresh: error view when offline, empty view when
                // online. If members are already shown, only the no-more footer appears.
                if (members.isEmpty()) {
                    if (!DeviceUtils.isNetworkAvailable(getContext()))
                        advRecyclerView.showError();
                    else
                        advRecyclerView.showEmpty();
                } else {
                    advRecyclerView.showNoMore();
                }
            }
        }

        @Override
        public void onFollowed(long wemediaId) {
            // Passes the followed id on to mediaAdapter.
            mediaAdapter.followWemedia(wemediaId);
        }

        @Override
        public void openMemberPage(WemediaMemberModel model) {
            // Opened for a result under requestCode, so onActivityResult can apply a follow state
            // changed on the member page.
            Intent intent = LiberalMediaActivity.buildIntent(getContext(), null, model, false);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void openHome() {
            Context context = getContext();
            if (context != null) {
                // Starts MainActivity with field_target_tab set to the attention tab index.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("field_target_tab", MainTabManager.ATTENTION_INDEX);
                context.startActivity(intent);
            }
        }

        @Override
        public Context getContext() {
            return WemediaManageActivity.this;
        }
    };

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onRelease();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wemedia_manage;
    }

    @Override
    public int getPageId() {
        // Same page id this class passes as the first argument to StatReporter.
        return 4021;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
    }

    @Override
    public void initWidgets() {
        // members is created before mediaAdapter, which receives this same list.
        members = new ArrayList<>();
        menuAdapter = new WemediaMenuAdapter(this, new ArrayList<>());
        mediaAdapter = new WemediaListAdapter(this, members);

        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(this));
        advRecyclerView.setLayoutManager(new FixBugLinearLayoutManager(this));

        recyclerViewMenu.setAdapter(menuAdapter);
        advRecyclerView.setAdapter(mediaAdapter);

        // 10 dp converted to pixels is used for both spacing values, with edge spacing turned on.
        int size = AndroidUtils.dpToPx(this, 10.0F);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, size, size);
        itemDecoration.setIncludeEdge(true);
        advRecyclerView.getRecyclerView().addItemDecoration(itemDecoration);

        // Posted so it runs after layout, when getWidth returns the measured width rather than 0.
        recyclerViewMenu.post(new Runnable() {
            @Override
            public void run() {
                computeMenuOffset();
            }
        });
    }

    private void computeMenuOffset() {
        int menuWidth = recyclerViewMenu.getWidth();
        int position = -menuWidth;
    }

    @Override
    public void setListener() {
        // A menu click selects the menu and requests its first page at once. The highlight change
        // is posted 200 ms later on the member list. A null menu from the presenter does nothing.
        menuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final WemediaMenuModel model = menuPresenter.getMenu(position);
                if (model != null) {
                    menuPresenter.selectMenu(model);
                    presenter.loadChannelPage(model.getId(), true);
                    advRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuAdapter.setSelectedPosition(position);
                            menuAdapter.notifyDataSetChanged();
                        }
                    }, 200L);
                    StatReporter.reportEvent(4021, 201, String.valueOf(model.getId()));
                }
            }
        });
        // A row click opens the member page through memberListener, using the presenter's member
        // at that position.
        mediaAdapter.setWemediaListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WemediaMemberModel model = presenter.getMemberAt(position);
                if (model != null) {
                    memberListener.openMemberPage(model);
                }
            }
        });
        // The follow action sends the author id of the member at that position to
        // presenter.follow. The result comes back in onFollowed.
        mediaAdapter.setWemediaListener(new WemediaListAdapter.WemediaItemListener() {
            @Override
            public void onItemClick(int position) {
                WemediaMemberModel model = presenter.getMemberAt(position);
                if (model != null) {
                    presenter.follow(model.getAuthorId());
                }
            }
        });
        advRecyclerView.setOnRefreshListener(this);
        // Tapping the empty view shows the loading state, then runs a normal refresh.
        advRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advRecyclerView.showLoading();
                onRefresh();
            }
        });
        advRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void doAfterInit() {
        // Both presenters are created before loadMenus, because onMenusLoaded calls
        // presenter.loadChannelPage and menuPresenter.selectMenu.
        menuPresenter = WemediaMenuPresenter.create(menuListener);
        presenter = WemediaFollowPresenter.create(memberListener);
        menuPresenter.loadMenus();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, not a refresh, for the selected menu. showMembersPage also calls
        // this when the list is short.
        presenter.loadChannelPage(menuPresenter.getSelectedMenu().getId(), false);
    }

    @OnClick(R2.id.tv_search)
    public void onSearchClick() {
        StatReporter.reportEvent(4021, 4001);
        // Search type 4 is the same value WemediaSearchMoreActivity.launch stores for its search
        // type.
        Router.build("/search?field_search_title=" + URLEncoder.encode("") + "&field_search_type=4").go(this);
    }

    @Override
    public void onRefresh() {
        // With no selected menu there is no channel to page. The indicator is stopped and menus
        // are reloaded, and onMenusLoaded then requests the first page.
        WemediaMenuModel selected = menuPresenter.getSelectedMenu();
        if (selected == null) {
            advRecyclerView.setRefreshing(false);
            menuPresenter.loadMenus();
            return;
        }
        mediaAdapter.reset();
        presenter.loadChannelPage(selected.getId(), true);
    }

    /**
     * Request code for member pages opened from this screen; onActivityResult matches on it.
     */
    public static final int requestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is handled. The member under field_media_item goes to the
        // presenter, and the list is redrawn.
        if (requestCode == WemediaManageActivity.requestCode && resultCode == Activity.RESULT_OK) {
            WemediaMemberModel result = data.getParcelableExtra("field_media_item");
            if (result != null) {
                presenter.updateFollowState(result);
                mediaAdapter.notifyDataSetChanged();
            }
        }
    }
}
