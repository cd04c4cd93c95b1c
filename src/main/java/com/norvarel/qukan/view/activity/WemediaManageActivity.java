/*
 * Runs a two-pane screen where a category menu on the left drives the member list on the right.
 * loadData creates both presenters and requests the menus. onMenusLoaded fills the menu adapter,
 * marks the first menu as selected and loads its members with refresh=true. Menu clicks,
 * pull-to-refresh, load-more and the empty-view tap all call memberPresenter.loadMembers with the
 * selected menu's id. Each result comes back through memberCallback, which rewrites the shared
 * members list and picks the list state (content, empty, network error or no more). The callbacks
 * use both adapters, so those must already exist from initViews.
 */
package com.norvarel.qukan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.BaseRecyclerAdapter;
import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.adapter.WemediaMenuAdapter;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.model.json.WemediaMenuModel;
import com.norvarel.qukan.presenter.wemedia.AttentionPresenter;
import com.norvarel.qukan.presenter.wemedia.WemediaMenuPresenter;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpacingItemDecoration;
import com.norvarel.qukan.widgets.FixBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import my.lee.android.l.AdvancedRecyclerView;

/**
 * 自媒体管理页。左侧为分类列表，右侧为对应分类下的自媒体列表。
 */
public class WemediaManageActivity extends BaseActivity
        implements AdvancedRecyclerView.OnRefreshListener, AdvancedRecyclerView.OnLoadMoreListener {

    /**
     * Request code passed to startActivityForResult in onMemberClick and matched in
     * onActivityResult to pick up the edited member.
     */
    public static final int REQUEST_CODE_MEDIA = 1;

    @BindView(R.id.asm_recycler_menu)
    RecyclerView recyclerViewMenu;

    @BindView(R.id.asm_recycler_list)
    AdvancedRecyclerView advRecyclerView;

    private WemediaMenuAdapter menuAdapter;

    private WemediaListAdapter listAdapter;

    private WemediaMenuPresenter menuPresenter;

    private AttentionPresenter memberPresenter;

    /**
     * The same list instance is handed to WemediaListAdapter in initViews, so clearing or filling
     * it changes what the adapter shows. It is assigned only in initViews.
     */
    private List<WemediaMemberModel> members;

    /**
     * Receives the category list from WemediaMenuPresenter and starts the first member load.
     */
    private WemediaMenuPresenter.WemediaMenuCallback menuCallback =
            new WemediaMenuPresenter.WemediaMenuCallback() {

                @Override
                public void onMenusLoaded(List<WemediaMenuModel> menus) {
                    // With no menus nothing is selected, so a later onRefresh finds no selected
                    // menu and asks for the menus again.
                    if (menus == null || menus.isEmpty()) {
                        return;
                    }

                    menuAdapter.setMenus(menus);
                    menuAdapter.notifyDataSetChanged();
                    // The first category is loaded and recorded as selected, but the menu
                    // adapter's highlighted position is set only by a click.
                    WemediaMenuModel firstMenu = menus.get(0);
                    memberPresenter.loadMembers(firstMenu.getId(), true);
                    menuPresenter.setSelectedMenu(firstMenu);
                }

                @Override
                public Context getContext() {
                    return WemediaManageActivity.this;
                }
            };

    /**
     * Receives member pages, errors, follow changes and item clicks from AttentionPresenter, and
     * turns them into list states and navigation.
     */
    private AttentionPresenter.MemberListCallback memberCallback =
            new AttentionPresenter.MemberListCallbackAdapter() {

                @Override
                public void onMembersLoaded(List<WemediaMemberModel> memberItems, boolean refresh) {
                    // The refresh spinner is stopped on every path, whether the batch is empty or
                    // not.
                    advRecyclerView.setRefreshing(false);
                    // Empty batch: on refresh the list is cleared and shows empty or network error
                    // depending on connectivity; on load-more it only shows no more.
                    if (memberItems == null || memberItems.isEmpty()) {
                        if (refresh) {
                            members.clear();
                            if (!DeviceUtils.isNetworkUnavailable(getContext())) {
                                advRecyclerView.showEmpty();
                            } else {
                                advRecyclerView.showNetworkError();
                            }
                        } else {
                            advRecyclerView.showNoMore();
                        }

                        return;
                    }

                    // The list is replaced by the batch, not appended to. On load-more a batch
                    // whose items are all present already counts as the end. For example, with
                    // members [A, B], a batch [A, B] shows no more, while [A, B, C] makes the list
                    // [A, B, C].
                    if (!members.containsAll(memberItems) || refresh) {
                        members.clear();
                        members.addAll(memberItems);
                        advRecyclerView.showContent();
                        if (refresh) {
                            advRecyclerView.getRecyclerView().scrollToPosition(0);
                        }

                        // A short list pulls the next page at once. With 8 items onLoadMore runs
                        // again, and this stops once a page is empty or brings nothing new.
                        if (members.size() <= 10) {
                            onLoadMore();
                        }
                    } else {
                        advRecyclerView.showNoMore();
                    }
                }

                @Override
                public void onLoadError(int code) {
                    advRecyclerView.setRefreshing(false);
                    // Only code 73 changes the list view. Any other code leaves the list as it is.
                    if (code == 73) {
                        // An empty list shows the empty or network-error view; a list that already
                        // has items keeps them and shows no more.
                        if (members.isEmpty()) {
                            if (!DeviceUtils.isNetworkUnavailable(getContext())) {
                                advRecyclerView.showEmpty();
                            } else {
                                advRecyclerView.showNetworkError();
                            }
                        } else {
                            advRecyclerView.showNoMore();
                        }
                    }
                }

                @Override
                public void onFollowChanged(long authorId) {
                    listAdapter.updateFollowState(authorId);
                }

                @Override
                public void onMemberClick(WemediaMemberModel item) {
                    // The author page opens for a result so onActivityResult can merge back any
                    // change to this member.
                    Intent author = LiberalMediaActivity.buildIntent(getContext(), null, item, false);
                    startActivityForResult(author, REQUEST_CODE_MEDIA);
                }

                @Override
                public void onOpenAttentionTab() {
                    Context context = getContext();
                    if (context != null) {
                        Intent open = new Intent(context, MainActivity.class);
                        // Asks MainActivity to open on its attention tab.
                        open.putExtra("field_target_tab", MainActivity.attentionTabIndex);
                        context.startActivity(open);
                    }
                }

                @Override
                public Context getContext() {
                    return WemediaManageActivity.this;
                }
            };

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created only in loadData, so the lifecycle callbacks check for null
        // first.
        if (memberPresenter != null) {
            memberPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (memberPresenter != null) {
            memberPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (memberPresenter != null) {
            memberPresenter.onDestroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wemedia_manage;
    }

    @Override
    public int getPageId() {
        // The same number is passed to the StatsReporter calls on this screen.
        return 4021;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        members = new ArrayList<>();
        // The menu adapter starts with an empty list and is filled in onMenusLoaded.
        menuAdapter = new WemediaMenuAdapter(this, new ArrayList<>());
        listAdapter = new WemediaListAdapter(this, members);

        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(this));
        advRecyclerView.setLayoutManager(new FixBugLinearLayoutManager(this));
        recyclerViewMenu.setAdapter(menuAdapter);
        advRecyclerView.setAdapter(listAdapter);
        // 10 dp spacing is used both ways and includes the outer edges.
        int spacing = ScreenUtils.dp2px(this, 10.0f);
        SpacingItemDecoration decor =
                new SpacingItemDecoration(this, spacing, spacing);
        decor.setIncludeEdge(true);
        advRecyclerView.getRecyclerView().addItemDecoration(decor);
        // Posted so the menu has been laid out; before layout getWidth returns 0 and the margin
        // would not move.
        recyclerViewMenu.post(new Runnable() {
            @Override
            public void run() {
                adjustProgressMargin();
            }
        });
    }

    /**
     * Moves the list's progress view left by the menu's width so it sits under the whole screen,
     * not only the right pane. A menu 240 px wide gives leftMargin -240.
     */
    private void adjustProgressMargin() {
        int leftMargin = -recyclerViewMenu.getWidth();
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) advRecyclerView.getVewProgress().getLayoutParams();
        lp.leftMargin = leftMargin;
    }

    @Override
    public void initListeners() {
        menuAdapter.setOnMenuItemClickListener(new BaseRecyclerAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position) {
                // The clicked position is resolved through the menu presenter, and a null entry
                // ignores the click.
                WemediaMenuModel menuItem = menuPresenter.getMenu(position);
                if (menuItem != null) {
                    menuPresenter.setSelectedMenu(menuItem);
                    // Loaded with refresh=true. The list is replaced by the new category's first
                    // page and scrolled to the top.
                    memberPresenter.loadMembers(menuItem.getId(), true);
                    // The highlight moves 200 ms after the click, using the captured final
                    // position.
                    advRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuAdapter.setSelectedPosition(position);
                            menuAdapter.notifyDataSetChanged();
                        }
                    }, 200L);
                    StatsReporter.clickWithValue(
                            4021, 201,
                            String.valueOf(menuItem.getId()));
                }
            }
        });

        listAdapter.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The item is looked up through the member presenter and not the adapter; null
                // positions are ignored.
                WemediaMemberModel memberItem = memberPresenter.getMember(position);
                if (memberItem != null) {
                    memberCallback.onMemberClick(memberItem);
                }
            }
        });

        listAdapter.setOnAuthorClickListener(new WemediaListAdapter.OnAuthorClickListener() {
            @Override
            public void onAuthorClick(int position) {
                WemediaMemberModel memberItem = memberPresenter.getMember(position);
                if (memberItem != null) {
                    // The follow request goes by author id, and the new state arrives through
                    // onFollowChanged.
                    memberPresenter.follow(memberItem.getAuthorId());
                }
            }
        });

        advRecyclerView.setOnRefreshListener(this);
        // Tapping the empty view shows the loading view and runs the same path as pull-to-refresh.
        advRecyclerView.getViewEmpty()
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        advRecyclerView.showLoading();
                        onRefresh();
                    }
                });
        advRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void loadData() {
        // Both presenters exist only from here on, and onRefresh and onLoadMore dereference them.
        menuPresenter = WemediaMenuPresenter.create(menuCallback);
        memberPresenter = AttentionPresenter.create(memberCallback);
        menuPresenter.loadMenus();
    }

    @Override
    public void onLoadMore() {
        // Loads the next page (refresh=false) of the selected category, so a menu must already be
        // selected.
        memberPresenter.loadMembers(menuPresenter.getSelectedMenu().getId(), false);
    }

    @OnClick(R.id.asm_img_search)
    public void onSearchClick() {
        StatsReporter.click(4021, 4001);
        // Opens search with an empty keyword and search type 4.
        SearchActivity.start(this, "", 4);
    }

    @Override
    public void onRefresh() {
        // No category selected (menus never loaded, or came back empty): stop the spinner and
        // retry the menus instead of loading members.
        if (menuPresenter.getSelectedMenu() == null) {
            advRecyclerView.setRefreshing(false);
            menuPresenter.loadMenus();
            return;
        }
        // The adapter is reset before the first page of the category is asked for again.
        listAdapter.reset();
        memberPresenter.loadMembers(menuPresenter.getSelectedMenu().getId(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MEDIA && resultCode == RESULT_OK) {
            // The author page returns the updated member under "field_media_item". The presenter
            // applies it, and then the list is redrawn.
            WemediaMemberModel member = data.getParcelableExtra("field_media_item");
            if (member != null) {
                memberPresenter.updateMember(member);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }
}
