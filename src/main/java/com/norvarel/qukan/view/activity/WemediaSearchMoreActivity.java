/*
 * Shows the member results of a search for one keyword. start packs the keyword, search type 4 and
 * the first results into a bundle. initData restores them into SearchPresenter and a members list
 * that SearchResultAdapter2 shares. loadData titles the page with the keyword in red and asks for
 * more results. Results return through onSearchResult, which replaces the list and chooses no-more
 * or load-more. Clicks and follow requests go through an AttentionPresenter and its
 * memberCallback.
 */
package com.norvarel.qukan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.adapter.search.SearchResultAdapter2;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.SearchPresenter;
import com.norvarel.qukan.presenter.wemedia.AttentionPresenter;

import java.util.ArrayList;
import java.util.List;

import my.lee.android.l.AdvancedRecyclerView;

public class WemediaSearchMoreActivity extends BaseActivity
        implements SearchPresenter.SearchView, AdvancedRecyclerView.OnRefreshListener,
        AdvancedRecyclerView.OnLoadMoreListener {

    /**
     * Bundle key for the member list, written in start and read in initData.
     */
    public static final String EXTRA_ARRAYS = "field_arrays";

    @BindView(R.id.text_title)
    TextView mTextTitle;
    @BindView(R.id.awsm_recycler_view_result)
    AdvancedRecyclerView mAsearchResultRecyclerView;
    /**
     * Built with the shared members list and the search presenter, and also asked to map clicked
     * positions to members.
     */
    SearchResultAdapter2 resultAdapter;

    /**
     * Holds the items shown, filled from the intent and replaced by each search result.
     */
    private List<WemediaMemberModel> members;

    private SearchPresenter searchPresenter;

    private AttentionPresenter memberPresenter;

    /**
     * Overrides only follow changes, member clicks and the attention-tab request; other callbacks
     * keep the adapter class's behavior.
     */
    private AttentionPresenter.MemberListCallback memberCallback
            = new AttentionPresenter.MemberListCallbackAdapter() {

        @Override
        public void onFollowChanged(long authorId) {
            resultAdapter.updateFollowState(authorId);
        }

        @Override
        public void onMemberClick(WemediaMemberModel item) {
            Intent author = LiberalMediaActivity.buildIntent(getContext(), null, item, false);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(author, 1);
        }

        @Override
        public void onOpenAttentionTab() {
            Context context = getContext();
            if (context != null) {
                Intent open = new Intent(context, MainActivity.class);
                open.putExtra("field_target_tab", MainActivity.attentionTabIndex);
                context.startActivity(open);
            }
        }

        @Override
        public Context getContext() {
            return WemediaSearchMoreActivity.this;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (memberPresenter != null) {
            memberPresenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (memberPresenter != null) {
            memberPresenter.onDestroy();
        }
    }

    public static void start(BaseActivity activity, @android.support.annotation.ad String title,
            List<WemediaMemberModel> items) {
        Bundle bundle = new Bundle();
        bundle.putString("field_search_title", title);
        bundle.putInt("field_search_type", 4);
        // The items are copied into an ArrayList because the bundle call takes that type.
        bundle.putParcelableArrayList(EXTRA_ARRAYS, new ArrayList<>(items));
        activity.openActivity(WemediaSearchMoreActivity.class, bundle);
    }

    @Override
    public int getPageId() {
        return 4026;
    }

    @Override
    public void initData() {
        // Both presenters are created before the list is filled, so initViews can pass
        // searchPresenter to the adapter.
        searchPresenter = SearchPresenter.create(this);
        memberPresenter = AttentionPresenter.create(memberCallback);
        members = new ArrayList<>();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing keyword becomes "" and a missing type becomes 4.
                searchPresenter.setKeyword(bundle.getString("field_search_title", ""));
                searchPresenter.setSearchType(
                        bundle.getInt("field_search_type", 4));
                ArrayList<WemediaMemberModel> items
                        = bundle.getParcelableArrayList(EXTRA_ARRAYS);
                // The presenter receives the intent's list, while members gets its own copy of the
                // items.
                searchPresenter.setMembers(items);
                if (items != null) {
                    members.addAll(items);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wemedia_search_more;
    }

    @Override
    public void initViews() {
        mAsearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Uses the same number as getPageId.
        resultAdapter = new SearchResultAdapter2(this,
                4026, members, searchPresenter);
        mAsearchResultRecyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void initListeners() {
        mAsearchResultRecyclerView.setOnRefreshListener(this);
        mAsearchResultRecyclerView.setOnLoadMoreListener(this);
        mAsearchResultRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WemediaMemberModel member = resultAdapter.getMember(position);
                if (member != null) {
                    memberCallback.onMemberClick(member);
                }
            }
        });

        resultAdapter.setOnAuthorClickListener(new WemediaListAdapter.OnAuthorClickListener() {
            @Override
            public void onAuthorClick(int position) {
                WemediaMemberModel member = resultAdapter.getMember(position);
                if (member != null) {
                    memberPresenter.follow(member.getAuthorId());
                }
            }
        });
    }

    @Override
    public void loadData() {
        String keyword = searchPresenter.getKeyword();

        resultAdapter.setKeyword(keyword);
        // The length is taken before the suffix is added, so only the keyword turns red. The
        // keyword "abc" gives a red span over 0 to 3, and the suffix keeps the default color.
        SpannableStringBuilder builder = new SpannableStringBuilder(keyword);
        int length = builder.length();
        builder.append("_相关球球视频号");
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextTitle.setText(builder);
        mAsearchResultRecyclerView.setSwipeColor(getResources().getColor(R.color.green_main_35AF5D));
        // The first request goes through loadMore, not refresh.
        searchPresenter.loadMore();
    }

    @Override
    public void onRefresh() {
        searchPresenter.refresh();
        // The loading view is shown only when nothing is on screen yet.
        if (members.isEmpty()) {
            mAsearchResultRecyclerView.showLoading();
        }
    }

    @Override
    public void onLoadMore() {
        searchPresenter.loadMore();
    }

    @Override
    public void onKeywordsLoaded(List<String> keywords) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void showLoadState() {
        // An empty result after items were shown means the end; with nothing shown it means empty.
        if (members.size() > 0) {
            mAsearchResultRecyclerView.showNoMore();
        } else {
            mAsearchResultRecyclerView.showEmpty();
        }
    }

    @Override
    public void onSearchResult(List<NewsItemModel> news, List<WemediaMemberModel> wemedias) {
        // All work is skipped when the result view is not bound.
        if (mAsearchResultRecyclerView != null) {
            mAsearchResultRecyclerView.setRefreshing(false);
            // A null result is treated as empty.
            if (wemedias == null) {
                wemedias = new ArrayList<>();
            }

            if (wemedias.isEmpty()) {
                showLoadState();
            } else {
                // Each result replaces the list rather than appending to it.
                members.clear();
                members.addAll(wemedias);
                // Six or fewer items show no more; 7 to 9 show load-more and request the next
                // page; 10 or more change neither. For example, 8 results trigger onLoadMore.
                if (wemedias.size() <= 6) {
                    mAsearchResultRecyclerView.showNoMore();
                } else if (members.size() < 10) {
                    mAsearchResultRecyclerView.showLoadMore();
                    onLoadMore();
                }
                resultAdapter.setKeyword(searchPresenter.getKeyword());
                mAsearchResultRecyclerView.showContent();
            }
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
    public Context getContext() {
        // Supplies the context SearchPresenter.SearchView asks for.
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in onMemberClick and hands the returned member to the
        // search presenter.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            WemediaMemberModel member = data.getParcelableExtra("field_media_item");
            if (member != null) {
                searchPresenter.updateMember(member);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }
}
