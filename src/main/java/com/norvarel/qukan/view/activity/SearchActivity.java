/*
 * Runs the search screen: a text field, a history list, an empty placeholder and a result list,
 * with SearchPresenter doing the searching and answering through SearchView callbacks such as
 * onDataLoaded and onLoadMoreEnabledChanged. initData copies the keyword and search type from the
 * launch extras into the presenter. initViews then picks a result adapter by that type,
 * bindListeners wires the clicks, and onViewReady either searches at once or waits for input. The
 * three views switch between showing history, the placeholder or results. An AttentionPresenter is
 * created in onViewReady, follows the activity's resume, pause and destroy, and handles following
 * and opening media members.
 */
package com.norvarel.qukan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.adapter.search.HistoryAdapter;
import com.norvarel.qukan.adapter.search.MixedSearchAdapter;
import com.norvarel.qukan.adapter.search.NewsSearchAdapter;
import com.norvarel.qukan.adapter.search.SearchResultAdapter;
import com.norvarel.qukan.adapter.search.WemediaSearchAdapter;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.SearchPresenter;
import com.norvarel.qukan.presenter.attention.AttentionPresenter;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import my.lee.android.l.AdvancedAdapter;
import my.lee.android.l.AdvancedRecyclerView;

public class SearchActivity extends BaseActivity implements SearchPresenter.SearchView,AdvancedRecyclerView.OnRefreshListener, AdvancedRecyclerView.OnLoadMoreListener {
    /**
     * resultListAdapter and resultAdapter are assigned together in every branch of initViews, so
     * they hold the same object: one type is used for item access and keywords, the other for
     * attaching to the list.
     */
    SearchResultAdapter resultListAdapter;
    HistoryAdapter historyAdapter;
    AdvancedAdapter resultAdapter;

    @BindView(R.id.asearch_edt_search) EditText mAsearchEdtSearch;
    @BindView(R.id.asearch_recycler_view) RecyclerView mAsearchRecyclerView;
    @BindView(R.id.asearch_recycler_view_result) AdvancedRecyclerView mAsearchResultRecyclerView;
    @BindView(R.id.asearch_view_ll) LinearLayout mAsearchViewLl;
    @BindView(R.id.asearch_img_back) ImageView mAsearchImgBack;
    @BindView(R.id.asearch_ll_back) LinearLayout asearchLlBack;

    private List<String> historyKeywords;
    /**
     * The same list objects are passed to the result adapters in initViews, so doSearch and
     * onDataLoaded clear and refill them in place rather than replacing them.
     */
    private List<NewsItemModel> newsItems;
    private List<WemediaMemberModel> wemediaItems;

    private SearchPresenter presenter;

    /**
     * Stays null until onViewReady, which is why the lifecycle methods check it before use.
     */
    private AttentionPresenter searchSession;

    private AttentionPresenter.MemberListCallback sessionCallback = new AttentionPresenter.MemberListCallbackAdapter(){
        @Override
        public void onMemberRemoved(long memberId) {
            // Drops the member with that id from the result adapter.
            resultListAdapter.removeMember(memberId);
        }

        @Override
        public void onMemberClick(WemediaMemberModel model) {
            Intent intent = LiberalMediaActivity.buildIntent(getContext(),null, model, false);
            // Request code 1 is the one onActivityResult checks to apply the member changes
            // returned by that screen.
            SearchActivity.this.startActivityForResult(intent,1);
        }

        @Override
        public void onGoToAttention() {
            Context context = getContext();
            Intent intent = new Intent(SearchActivity.this,MainActivity.class);
            // The extra tells MainActivity which tab to open.
            intent.putExtra("field_target_tab",MainActivity.attentionTabIndex);
            context.startActivity(intent);
        }

        @Override
        public Context getContext() {
            return SearchActivity.this;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        if (searchSession != null) {
            searchSession.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchSession != null) {
            searchSession.destroy();
        }
    }

    /**
     * The two bundle keys written here are the ones initData reads back, with defaults of "" and 0
     * when absent.
     */
    public static void start(BaseActivity activity,String keyword, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("field_search_title", keyword);
        bundle.putInt("field_search_type", type);
        activity.navigate(SearchActivity.class, bundle);
    }

    @Override
    public int getPageId() {
        // The same 4001 is passed as the first argument of every StatsReporter call in this class.
        return 4001;
    }

    @Override
    public void initData() {
        presenter = SearchPresenter.create(this);

        newsItems = new ArrayList<>();
        wemediaItems = new ArrayList<>();
        // Must run before initViews and bindListeners, which read presenter and historyKeywords.
        historyKeywords = presenter.getHistoryKeywords();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing type falls back to 0, which the stats switches treat like type 1.
                presenter.setKeyword(bundle.getString("field_search_title",""));
                presenter.setSearchType(bundle.getInt("field_search_type",0));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {

        historyAdapter = new HistoryAdapter(this,historyKeywords);
        // With no saved keywords the placeholder shows instead of the history list.
        if (historyKeywords.isEmpty()) {
            mAsearchRecyclerView.setVisibility(View.INVISIBLE);
            mAsearchViewLl.setVisibility(View.VISIBLE);
        }


        mAsearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAsearchRecyclerView.setAdapter(historyAdapter);


        mAsearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is chosen once: type 3 gets the mixed adapter, type 4 the member-only
        // adapter, and any other type, 2 included, the news adapter seeded with its default data.
        switch (presenter.getSearchType()) {
            case 3:
                resultAdapter = new MixedSearchAdapter(this, newsItems, wemediaItems, presenter);
                resultListAdapter = (SearchResultAdapter) resultAdapter;
                break;
            case 4:
                resultAdapter = new WemediaSearchAdapter(this, 4001, wemediaItems, presenter);
                resultListAdapter = (SearchResultAdapter) resultAdapter;
                break;
            default:
                resultAdapter = new NewsSearchAdapter(this, newsItems, wemediaItems, presenter);
                ((NewsSearchAdapter)resultAdapter).initDefaultData();
                resultListAdapter = (SearchResultAdapter) resultAdapter;
                break;
        }
        mAsearchResultRecyclerView.setAdapter(resultAdapter);
    }

    @Override
    public void bindListeners() {
        // Each handler first sends a stats event whose label depends on the search type: types 0
        // and 1 share one label, types 3 and 4 have their own, and any other type sends nothing.
        historyAdapter.setListener(new HistoryAdapter.HistoryAdapterListener() {
            @Override
            public void onClearAll() {
                switch (presenter.getSearchType()){
                    case 0:
                    case 1:
                        StatsReporter.reportEvent(4001,206,"history_news");
                        break;
                    case 3:
                        StatsReporter.reportEvent(4001,206,"history_videos");
                        break;
                    case 4:
                        StatsReporter.reportEvent(4001,206,"history_wemedias");
                        break;
                }
                // Clears the local list and the presenter's stored history, then hides both lists
                // and shows the placeholder.
                historyKeywords.clear();
                presenter.clearHistory();
                mAsearchRecyclerView.setVisibility(View.INVISIBLE);
                mAsearchResultRecyclerView.setVisibility(View.INVISIBLE);
                mAsearchViewLl.setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                switch (presenter.getSearchType()){
                    case 0:
                    case 1:
                        StatsReporter.reportEvent(4001,201,"history_news");
                        break;
                    case 3:
                        StatsReporter.reportEvent(4001,201,"history_videos");
                        break;
                    case 4:
                        StatsReporter.reportEvent(4001,201,"history_wemedias");
                        break;
                }
                // The keyword goes to the presenter and into the text field; doSearch then reads
                // it back from the field.
                presenter.setKeyword(historyKeywords.get(position));
                setSearchText(presenter.getKeyword());
                doSearch();
            }

            @Override
            public void onItemDelete(RecyclerView.ViewHolder viewHolder, int position) {
                switch (presenter.getSearchType()){
                    case 0:
                    case 1:
                        StatsReporter.reportEvent(4001,209,"history_news");
                        break;
                    case 3:
                        StatsReporter.reportEvent(4001,209,"history_videos");
                        break;
                    case 4:
                        StatsReporter.reportEvent(4001,209,"history_wemedias");
                        break;
                }

                // The stats event above is sent before this range check, so an out-of-range
                // position still reports but changes nothing.
                if (position < 0 || position >= historyKeywords.size()) {
                    return;
                }

                presenter.removeHistory(position);
                historyAdapter.notifyDataSetChanged();
                // Emptiness is checked on the activity's list after the presenter's removal; when
                // nothing is left the placeholder replaces both lists.
                if (historyKeywords.isEmpty()) {
                    mAsearchRecyclerView.setVisibility(View.INVISIBLE);
                    mAsearchResultRecyclerView.setVisibility(View.INVISIBLE);
                    mAsearchViewLl.setVisibility(View.VISIBLE);
                }
                // The history is saved only after the removal and the view update.
                presenter.saveHistory();
            }
        });

        mAsearchResultRecyclerView.setOnRefreshListener(this);
        mAsearchResultRecyclerView.setOnLoadMoreListener(this);
        mAsearchResultRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Object itemData = resultListAdapter.getItem(position);
                // Null items and the "item_head" marker are ignored.
                if (itemData == null || "item_head".equals(itemData)) {
                    return;
                }

                // The "item_foot" marker opens the full member list for the current keyword; type
                // 4 sends no stats for it.
                if ("item_foot".equals(itemData)) {

                    switch (presenter.getSearchType()) {
                        case 0:
                        case 1:
                            StatsReporter.reportMore(4001, 1002, "news_more");
                            break;
                        case 3:
                            StatsReporter.reportMore(4001, 2002, "video_more");
                            break;
                    }
                    WemediaSearchMoreActivity.start(SearchActivity.this,presenter.getKeyword(),wemediaItems);
                    return;
                }

                if (itemData instanceof NewsItemModel) {
                    NewsItemModel model = (NewsItemModel) itemData;

                    // For example, an item of content type 3 reports 2002 and any other item
                    // reports 1002.
                    int contentStatId;
                    // content type 3 is a video
                    if (((NewsItemModel) itemData).getContentType() == 3) {
                        contentStatId = 2002;
                    } else {
                        contentStatId = 1002;
                    }

                    switch (presenter.getSearchType()) {
                        case 0:
                        case 1:
                            StatsReporter.reportItemClick(4001, contentStatId, "item_news", model.getId());
                            break;
                        case 3:
                            StatsReporter.reportItemClick(4001, contentStatId, "item_video", model.getId());
                            break;
                    }

                    // These tracking fields travel with the model in the bundle; refreshTimes
                    // comes from the presenter.
                    model.fromPage = "search_page";
                    model.refreshPosition = position;
                    model.refreshTimes = presenter.refreshTimes;
                    model.refreshOp = 2;
                    // Type 0 sets fp to 9 and type 3 sets it to 10; types 1 and 4 leave fp
                    // unchanged.
                    if(presenter.getSearchType()==0){
                        model.fp = 9;
                    }else if(presenter.getSearchType() == 3){
                        model.fp = 10;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("field_news_item", model);
                    // The route comes from StringUtils.toRoute for the model.
                    navigate(StringUtils.toRoute(model), bundle);
                }else if(itemData instanceof WemediaMemberModel){

                    switch (presenter.getSearchType()) {
                        case 0:
                        case 1:
                            StatsReporter.reportItemClick(4001, 4008, "item_news", String.valueOf(((WemediaMemberModel) itemData).getAuthorId()));
                            break;
                        case 3:
                            StatsReporter.reportItemClick(4001, 4008, "item_videos", String.valueOf(((WemediaMemberModel) itemData).getAuthorId()));
                            break;
                        case 4:
                            StatsReporter.reportItemClick(4001, 4008, "item_wemedias", String.valueOf(((WemediaMemberModel) itemData).getAuthorId()));
                            break;
                    }

                    // Goes through sessionCallback so the opened screen's result comes back to
                    // onActivityResult with request code 1.
                    sessionCallback.onMemberClick((WemediaMemberModel) itemData);
                }
            }
        });

        mAsearchEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, the Enter key included, sets the keyword and searches;
                // returning true consumes the action.
                presenter.setKeyword(StringUtils.getText(v));
                onSearchClick();
                return true;
            }
        });

        mAsearchEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only when the field becomes empty while results are on screen, falling
                // back to the placeholder if history is empty and to the history list otherwise.
                if (s.length() == 0) {
                    if(mAsearchResultRecyclerView.isShown()) {
                        if (historyKeywords.isEmpty() ) {
                            mAsearchRecyclerView.setVisibility(View.INVISIBLE);
                            mAsearchResultRecyclerView.setVisibility(View.INVISIBLE);
                            mAsearchViewLl.setVisibility(View.VISIBLE);
                        } else {
                            mAsearchViewLl.setVisibility(View.GONE);
                            mAsearchResultRecyclerView.setVisibility(View.INVISIBLE);
                            mAsearchRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        mAsearchEdtSearch.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Type 3 reports "video_search_input"; every other type reports
                   // "content_search_input".
                   StatsReporter.reportEvent(4001, 201,
                           presenter.getSearchType() == 3 ? "video_search_input" : "content_search_input");
               }
           }

        );


        // The follow action goes through searchSession, so it relies on onViewReady having created
        // it.
        resultListAdapter.setOnAuthorClickListener(new WemediaListAdapter.OnAuthorClickListener() {

            @Override
            public void onAuthorClick(int position) {

                switch (presenter.getSearchType()) {
                    case 0:
                    case 1:
                        StatsReporter.reportEvent(4001, 202, "news");
                        break;
                    case 3:
                        StatsReporter.reportEvent(4001, 202, "videos");
                        break;
                    case 4:
                        StatsReporter.reportEvent(4001, 202, "wemedias");
                        break;
                }

                // The item at this position is cast straight to WemediaMemberModel.
                WemediaMemberModel model = (WemediaMemberModel) resultListAdapter.getItem(position);
                if (model != null) {
                    searchSession.follow(model.getAuthorId());
                }

            }
        });
    }


    @Override
    public void onViewReady() {
        // Created here, after the view is set up, so earlier lifecycle calls see null.
        searchSession = AttentionPresenter.create(sessionCallback);
        mAsearchResultRecyclerView.setSwipeColor(getResources().getColor(R.color.green_main_35AF5D));

        mAsearchEdtSearch.requestFocus();

        // With no keyword, the keyboard is shown after 500 ms so the user can type.
        if(TextUtils.isEmpty(presenter.getKeyword())){
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ScreenUtils.showSoftInput(mAsearchEdtSearch);
                }
            }, 500);
        }else{
            // With a keyword, the keyboard is kept hidden, focus moves from the text field to the
            // history list, and the search runs at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mAsearchEdtSearch.clearFocus();
            mAsearchRecyclerView.requestFocus();
            setSearchText(presenter.getKeyword());
            doSearch();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The exit event is sent after super.finish, both for the back row and for any other call
        // to finish.
        switch (presenter.getSearchType()) {
            case 0:
            case 1:
                StatsReporter.reportExit(4001, 501, "news");
                break;
            case 3:
                StatsReporter.reportExit(4001, 501, "videos");
                break;
            case 4:
                StatsReporter.reportExit(4001, 501, "wemedias");
                break;
        }

    }

    @Override
    public void onRefresh() {
        presenter.refresh();
        // The loading view appears only when nothing is listed, so existing results stay visible
        // during a pull-to-refresh.
        if(newsItems.isEmpty() && wemediaItems.isEmpty()) {
            mAsearchResultRecyclerView.showLoading();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @OnClick(R.id.asearch_text_search)
    public void onSearchClick() {
        switch (presenter.getSearchType()) {
            case 0:
            case 1:
                StatsReporter.reportEvent(4001, 203, "news");
                break;
            case 3:
                StatsReporter.reportEvent(4001, 203, "videos");
                break;
            case 4:
                StatsReporter.reportEvent(4001, 203, "wemedias");
                break;
        }
        doSearch();
    }

    public String getSearchText() {
        return StringUtils.getText(mAsearchEdtSearch);
    }

    private void doSearch() {
        final String keyword = StringUtils.getText(mAsearchEdtSearch);
        // Input such as "   " shows a toast and stops; input such as "tea " passes and is given to
        // the presenter untrimmed.
        if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) {
            ToastUtils.showToast(this, "请输入搜索关键字");
            return;
        }

        // Both lists are emptied and the adapter refreshed before the search, so old rows are gone
        // while loading.
        newsItems.clear();
        wemediaItems.clear();
        mAsearchResultRecyclerView.refreshAdapter();

        presenter.setKeyword(keyword);
        presenter.search();

        // The keyboard is hidden 500 ms later, from a Timer task.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ScreenUtils.hideSoftInput(SearchActivity.this, mAsearchEdtSearch);
            }
        }, 500);

        // The result list is brought forward only if it is not already showing.
        if(!mAsearchResultRecyclerView.isShown() ){
            mAsearchResultRecyclerView.setVisibility(View.VISIBLE);
            mAsearchRecyclerView.setVisibility(View.INVISIBLE);
            mAsearchViewLl.setVisibility(View.INVISIBLE);
        }

        mAsearchResultRecyclerView.showLoading();
    }

    private void setSearchText(String keyword) {
        mAsearchEdtSearch.setText(keyword);
        // Moves the cursor to the end of the inserted text.
        mAsearchEdtSearch.setSelection(mAsearchEdtSearch.getText().length());
    }

    @Override
    public void updateEmptyState(){
        // Reads the activity's lists, not the latest response, so the empty view appears only when
        // nothing is held at all.
        if(newsItems.size() <=0 && wemediaItems.size() <= 0) {
            mAsearchResultRecyclerView.showEmpty();
        }else{
            mAsearchResultRecyclerView.showContent();
        }
    }

    @Override
    public void onDataLoaded(List<NewsItemModel> newsItems, List<WemediaMemberModel> wemedias) {

        // The result list field is null after the view binding's unbind, so a late callback
        // returns here.
        if(mAsearchResultRecyclerView == null){
            return;
        }

        mAsearchResultRecyclerView.setRefreshing(false);

        // Null arguments are treated as empty lists.
        if(newsItems == null){
            newsItems = new ArrayList<>();
        }

        if(wemedias == null){
            wemedias = new ArrayList<>();
        }

        if (newsItems.isEmpty() && wemedias.isEmpty()){
           // After doSearch the lists are empty and this shows the empty view; after a refresh or
           // load-more that returns nothing, the earlier rows remain and it shows content.
           updateEmptyState();
        } else {
            // The parameters shadow the fields, hence the this prefix for the activity's lists.
            this.newsItems.clear();
            this.newsItems.addAll(newsItems);
            this.wemediaItems.clear();
            this.wemediaItems.addAll(wemedias);

            // load more is offered only when the relevant list has more than this many entries
            int threshold = 6;
            // Type 4 counts members and every other type counts news; for example, 7 news rows
            // under type 0 exceed 6 and turn on load more, while 6 just show content.
            List<?> list = presenter.getSearchType() != 4 ? this.newsItems : wemedias;
            if (list.size() <= threshold) {
                mAsearchResultRecyclerView.showContent();
            } else {
                mAsearchResultRecyclerView.showLoadMore();
            }

            resultListAdapter.setKeyword(presenter.getKeyword());
            mAsearchResultRecyclerView.refreshAdapter();
        }
    }

    @Override
    public void onHistoryUpdated(List<String> historyKeywords) {
        // The argument is not used; the adapter is only redrawn.
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreEnabledChanged(boolean enabled) {
        // The presenter decides whether more pages exist; the adapter only takes the flag.
        resultListAdapter.setLoadMoreEnabled(enabled);
    }


    @OnClick(R.id.asearch_ll_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchSession != null) {
            searchSession.pause();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1 is applied: the presenter merges the
        // returned member and the whole result list is redrawn.
        if(requestCode==1 && resultCode == RESULT_OK){
            WemediaMemberModel model = data.getParcelableExtra("field_media_item");
            if(model!=null){
                presenter.updateMember(model);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }
}
