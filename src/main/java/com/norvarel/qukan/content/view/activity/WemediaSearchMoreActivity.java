/*
 * Lists more member search results for a keyword, starting from the members handed in by launch.
 * doBeforeInit reads the keyword, search type and initial members from the intent into
 * SearchPresenter and the local results list. initWidgets shares that list with
 * SearchWemediaAdapter, and doAfterInit builds the title and requests the first page.
 * SearchPresenter reports back through the SearchView methods. WemediaFollowPresenter handles
 * follow actions and member-page navigation through memberListener. Member pages are opened for
 * result with code 1, so a follow state changed there can be applied on return.
 */
package com.norvarel.qukan.content.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.adapter.search.SearchWemediaAdapter;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.SearchPresenter;
import com.norvarel.qukan.attention.WemediaFollowPresenter;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WemediaSearchMoreActivity extends BaseActivity implements SearchPresenter.SearchView, AdvancedRecyclerView.OnRefreshListener, AdvancedRecyclerView.OnLoadMoreListener {

    /**
     * Bundle key for the initial member list; launch writes the same literal.
     */
    public static final String arraysExtraKey = "field_arrays";
    @BindView(R2.id.tv_title)
    TextView mTextTitle;
    @BindView(R2.id.list)
    AdvancedRecyclerView mAsearchResultRecyclerView;


    /**
     * Shared with searchAdapter and replaced in place by showResults.
     */
    private List<WemediaMemberModel> results;
    private WemediaFollowPresenter presenter;
    private SearchPresenter searchPresenter;
    SearchWemediaAdapter searchAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onStart();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.onStop();
        }

    }

    /**
     * models is copied into a new ArrayList because putParcelableArrayList takes an ArrayList. The
     * keyword and type keys match what doBeforeInit reads back.
     */
    public static void launch(BaseActivity activity, @NonNull String keyword, List<WemediaMemberModel> models) {
        Bundle extras = new Bundle();
        extras.putString("field_search_title", keyword);
        extras.putInt("field_search_type", 4);
        extras.putParcelableArrayList("field_arrays", new ArrayList<WemediaMemberModel>(models));
        activity.startActivity(WemediaSearchMoreActivity.class, extras);
    }

    @Override
    public int getPageId() {
        // Same page id that initWidgets passes to SearchWemediaAdapter.
        return 4026;
    }

    @Override
    public void doBeforeInit() {
        // initWidgets uses results and searchPresenter, so they are created here.
        searchPresenter = SearchPresenter.create(this);
        this.presenter = WemediaFollowPresenter.create(this.memberListener);
        results = new ArrayList<>();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The defaults, an empty keyword and search type 4, apply when the keys are
                // absent.
                searchPresenter.setKeyword(bundle.getString("field_search_title", ""));
                searchPresenter.setContentType(bundle.getInt("field_search_type", 4));
                ArrayList<WemediaMemberModel> memberModels = bundle.getParcelableArrayList(arraysExtraKey);
                // The initial members go to the presenter. When present, they are also copied into
                // results, so the adapter shows them before the first response.
                searchPresenter.appendWemedia(memberModels);
                if (memberModels != null) {
                    results.addAll(memberModels);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wemedia_search_more;
    }

    @Override
    public void initWidgets() {
        mAsearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchWemediaAdapter(this, 4026, results, searchPresenter);
        mAsearchResultRecyclerView.setAdapter(searchAdapter);
    }

    @Override
    public void setListener() {
        mAsearchResultRecyclerView.setOnRefreshListener(this);
        mAsearchResultRecyclerView.setOnLoadMoreListener(this);
        mAsearchResultRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WemediaMemberModel model = searchAdapter.getWemediaMember(position);
                if (model != null) {
                    memberListener.openMemberPage(model);
                }
            }
        });

        searchAdapter.setWemediaListener(new WemediaListAdapter.WemediaItemListener() {
            @Override
            public void onItemClick(int position) {
                WemediaMemberModel model = searchAdapter.getWemediaMember(position);
                if (model != null) {
                    presenter.follow(model.getAuthorId());
                }
            }
        });
    }

    @Override
    public void doAfterInit() {
        String keyword = searchPresenter.getKeyword();
        searchAdapter.setKeyword(keyword);
        // start is read before the suffix is appended, so the red span covers only the keyword.
        // For example, keyword "cat" gets a span over 0 to 3.
        SpannableStringBuilder builder = new SpannableStringBuilder(keyword);
        int start = builder.length();
        builder.append("_相关球球视频号");
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTextTitle.setText(builder);
        searchPresenter.requestSearchPage();
    }

    @Override
    public void onRefresh() {
        // The loading view appears only when nothing is shown yet; existing rows stay until the
        // response.
        searchPresenter.resetAndSearch();
        if (results.isEmpty()) {
            mAsearchResultRecyclerView.showLoading();
        }
    }

    @Override
    public void onLoadMore() {
        searchPresenter.requestSearchPage();
    }

    @Override
    public void showHistory(List<String> histories) {

    }

    @Override
    public void showError() {
        // With rows already shown, a failure only ends paging; with none, the error view appears.
        // showResults also comes here on an empty page.
        if (results.size() > 0) {
            mAsearchResultRecyclerView.showNoMore();
        } else {
            mAsearchResultRecyclerView.showError();
        }
    }

    @Override
    public void showResults(List<NewsItemModel> newsItems, List<WemediaMemberModel> wemedias) {
        // A response that arrives with no list view bound is dropped.
        if (mAsearchResultRecyclerView == null) {
            return;
        }

        mAsearchResultRecyclerView.setRefreshing(false);
        // A null page is treated as empty and goes to showError.
        if (wemedias == null) {
            wemedias = new ArrayList<>();
        }

        if (wemedias.isEmpty()) {
            showError();
        } else {
            results.clear();
            results.addAll(wemedias);
            // Six or fewer items end paging. Seven to nine request another page at once: 8 items
            // show the load-more footer and call onLoadMore. 10 or more just show the content.
            if (wemedias.size() <= 6) {
                mAsearchResultRecyclerView.showNoMore();
            } else {
                if (results.size() < 10) {
                    mAsearchResultRecyclerView.showLoadMore();
                    onLoadMore();
                }
            }
            searchAdapter.setKeyword(searchPresenter.getKeyword());
            mAsearchResultRecyclerView.showContent();
        }
    }

    @Override
    public void setHasMoreWemedia(boolean hasMore) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.onRelease();
        }

    }

    /**
     * Follow and navigation callbacks from WemediaFollowPresenter. onFollowed hands the author id
     * to searchAdapter.followWemedia.
     */
    private WemediaFollowPresenter.View2 memberListener = new WemediaFollowPresenter.EmptyView() {
        @Override
        public void onFollowed(long authorId) {
            WemediaSearchMoreActivity.this.searchAdapter.followWemedia(authorId);
        }

        @Override
        public void openMemberPage(WemediaMemberModel model) {
            Intent intent = LiberalMediaActivity.buildIntent(this.getContext(), null, model, false);
            // Request code 1 matches the check in onActivityResult.
            WemediaSearchMoreActivity.this.startActivityForResult(intent, 1);
        }

        @Override
        public void openHome() {
            Context context = this.getContext();
            if (context != null) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("field_target_tab", MainTabManager.ATTENTION_INDEX);
                context.startActivity(intent);
            }

        }

        @Override
        public Context getContext() {
            return WemediaSearchMoreActivity.this;
        }
    };

    @Override
    public Context getContext() {
        // Context for SearchView, which is this activity itself.
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return from a member page carries the updated member. The search presenter
        // applies its follow state, and the list is redrawn.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            WemediaMemberModel model = (WemediaMemberModel) data.getParcelableExtra("field_media_item");
            if (model != null) {
                searchPresenter.updateFollowState(model);
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected boolean hasNetworkRequest() {
        return true;
    }
}
