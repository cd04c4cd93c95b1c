/*
 * Runs a search screen: it shows saved keyword history, sends searches through a SearchPresenter
 * and lists news and wemedia results in an adapter chosen by the content type. doBeforeInit builds
 * the presenter from intent extras, and initWidgets and setListener depend on it. initWidgets
 * builds the adapters, setListener wires the callbacks, and doAfterInit either opens the keyboard
 * or searches at once when a keyword arrived. The presenter answers through showResults,
 * showError, showHistory and setHasMoreWemedia. The same newsItems and wemediaMembers list objects
 * handed to the adapter constructors are cleared and refilled in place. Follow actions go through
 * a WemediaFollowPresenter that calls back into helperListener, and many user actions report stats
 * keyed by the current content type.
 */
package com.norvarel.qukan.content.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.adapter.WemediaListAdapter;
import com.norvarel.qukan.adapter.search.SearchHistoryAdapter;
import com.norvarel.qukan.adapter.search.SearchNewsWemediaAdapter;
import com.norvarel.qukan.adapter.search.SearchVideoWemediaAdapter;
import com.norvarel.qukan.adapter.search.SearchWemediaAdapter;
import com.norvarel.qukan.adapter.search.SearchWemediaAdapterContract;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.card.NewsTabPolicy;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.SearchPresenter;
import com.norvarel.qukan.attention.WemediaFollowPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.norvarel.qukan.view.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the presenter's SearchView and as the result list's refresh and load-more listener, so
 * pull-to-refresh and paging both go straight back to the presenter.
 */
public class SearchActivity extends BaseActivity implements
        SearchPresenter.SearchView,
        AdvancedRecyclerView.OnLoadMoreListener, AdvancedRecyclerView.OnRefreshListener {
    @BindView(R.id.asearch_ll_back)
    LinearLayout asearchLlBack;
    @BindView(R.id.asearch_view_tip_news)
    TextView mAsearchTipNews;
    @BindView(R.id.asearch_edt_search)
    EditText mAsearchEdtSearch;
    @BindView(R.id.asearch_view_ll)
    LinearLayout mAsearchViewLl;
    @BindView(R.id.asearch_img_back)
    ImageView mAsearchImgBack;
    @BindView(R.id.asearch_recycler_view)
    RecyclerView mAsearchRecyclerView;
    @BindView(R.id.asearch_recycler_view_result)
    AdvancedRecyclerView mAsearchResultRecyclerView;
    /**
     * Shows historyKeywords. onClearHistory clears that list here and then calls
     * presenter.saveHistory, and onItemDelete tests its emptiness after presenter.removeHistory,
     * so both rely on historyKeywords being the list that loadHistory returned.
     */
    SearchHistoryAdapter searchAdapter;

    /**
     * Both result lists are created in doBeforeInit, before initWidgets hands them to the result
     * adapter. search() empties them and showResults replaces their contents; both being empty
     * means nothing is listed, which onRefresh and showError test.
     */
    private List<NewsItemModel> newsItems;
    private List<WemediaMemberModel> wemediaMembers;
    private List<String> historyKeywords;
    private SearchPresenter presenter;
    /**
     * Stays null until doAfterInit creates it, which is why the lifecycle callbacks below check it
     * first.
     */
    private WemediaFollowPresenter searchHelper;

    /**
     * 关注帮助
     */
    private WemediaFollowPresenter.View2 helperListener = new WemediaFollowPresenter.EmptyView() {
        @Override
        public void onFollowed(long authorId) {
            // Runs after a follow succeeds, so the result adapter can mark that author's entry as
            // followed.
            resultListAdapter.followWemedia(authorId);
        }

        @Override
        public void openMemberPage(WemediaMemberModel member) {
            Intent intent = LiberalMediaActivity.buildIntent(getContext(), null, member, false);
            // Request code 1 is the one onActivityResult checks before it reads the returned
            // member and refreshes its follow state.
            SearchActivity.this.startActivityForResult(intent, 1);
        }

        @Override
        public void openHome() {
            Context ctx = getContext();
            Intent intent = new Intent(SearchActivity.this, MainActivity.class);
            // The extra tells MainActivity which tab to open, here the attention tab.
            intent.putExtra("field_target_tab", MainTabManager.ATTENTION_INDEX);
            ctx.startActivity(intent);
        }

        @Override
        public Context getContext() {
            return SearchActivity.this;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onResume starts the helper, onPause releases it and onDestroy stops it.
        if (searchHelper != null) {
            searchHelper.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchHelper != null) {
            searchHelper.onStop();
        }
    }

    /**
     * The keyword is URI-encoded into the route. The type travels as query text, which is why
     * doBeforeInit accepts it as a string as well as an int.
     */
    public static void launch(BaseActivity activity, String keyword, int type) {
        // For example, keyword "a b" and type 3 give
        // "/search?field_search_title=a%20b&field_search_type=3", because Uri.encode turns the
        // space into %20.
        StringBuilder sb = new StringBuilder();
        sb.append("/search?")
                .append("field_search_title")
                .append("=")
                .append(Uri.encode(keyword))
                .append("&")
                .append("field_search_type")
                .append("=")
                .append(type);
        Router.build(sb.toString()).go(activity);
    }

    @Override
    public int getPageId() {
        // The same value is the first argument of every StatReporter call in this class and is
        // passed to SearchWemediaAdapter.
        return 4001;
    }

    @Override
    public void doBeforeInit() {
        // The presenter comes first because loadHistory and the keyword and type setters need it,
        // and initWidgets later relies on the presenter, the lists and the loaded history.
        presenter = SearchPresenter.create(this);
        newsItems = new ArrayList<>();
        wemediaMembers = new ArrayList<>();
        historyKeywords = presenter.loadHistory();
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing title leaves the keyword as "", which makes doAfterInit show the
                // keyboard instead of searching.
                presenter.setKeyword(extras.getString("field_search_title", ""));
                // A routed launch gives the string "3", which is parsed to 3. An Intent that put
                // an int 4 has no string under that key, so getInt supplies 4, and with neither
                // present the type is 0.
                if(!TextUtils.isEmpty(extras.getString("field_search_type"))){
                    presenter.setContentType(Integer.parseInt(extras.getString("field_search_type")));
                }else{
                    presenter.setContentType(extras.getInt("field_search_type",0));
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initWidgets() {
        // The news tip is visible only while the news tab policy says the news tab is shown.
        if (NewsTabPolicy.getInstance().isNewsTabShown()) {
            mAsearchTipNews.setVisibility(View.VISIBLE);
        } else {
            mAsearchTipNews.setVisibility(View.GONE);
        }
        searchAdapter = new SearchHistoryAdapter(this, historyKeywords);

        // With no history, the history list is hidden and the mAsearchViewLl panel is shown in its
        // place. Otherwise the layout's own visibilities stay.
        if (historyKeywords.isEmpty()) {
            mAsearchRecyclerView.setVisibility(View.INVISIBLE);
            mAsearchViewLl.setVisibility(View.VISIBLE);
        }
        mAsearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAsearchRecyclerView.setAdapter(searchAdapter);
        mAsearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The result list starts with load-more off, and showResults later picks showLoadMore or
        // showNoMore.
        mAsearchResultRecyclerView.setLoadMoreEnabled(false);
        // Every adapter here must also implement SearchWemediaAdapterContract, or the cast throws
        // ClassCastException. Types 0, 1 and any unknown value fall to the default branch.
        switch (presenter.getContentType()) {
            case 4:
                // The type 4 adapter gets only the member list, plus the page id.
                resultAdapter = new SearchWemediaAdapter(this, 4001, wemediaMembers, presenter);
                resultListAdapter = (SearchWemediaAdapterContract) resultAdapter;
                break;
            case 3:
                resultAdapter = new SearchVideoWemediaAdapter(this, newsItems,
                        wemediaMembers, presenter);
                resultListAdapter = (SearchWemediaAdapterContract) resultAdapter;
                break;
            default:
                resultAdapter = new SearchNewsWemediaAdapter(this, newsItems,
                        wemediaMembers, presenter);
                resultListAdapter = (SearchWemediaAdapterContract) resultAdapter;
                break;
        }
        mAsearchResultRecyclerView.setAdapter(resultAdapter);
    }

    /**
     * resultAdapter and resultListAdapter are the same object seen through two types. The
     * LoadMoreAdapter view serves the RecyclerView and notifyDataSetChanged, and the contract view
     * serves item lookup, keyword, follow marking and the no-more flag.
     */
    LoadMoreAdapter resultAdapter;
    SearchWemediaAdapterContract resultListAdapter;

    @Override
    public void setListener() {
        searchAdapter.setActionListener(new SearchHistoryAdapter.HistoryActionListener() {
            @Override
            public void onClearHistory() {
                // The stat tag follows the screen's type. Types other than 0, 1, 3 and 4 report
                // nothing here, but the history is still cleared.
                switch (presenter.getContentType()) {
                    case 3:
                        StatReporter.reportEvent2(
                                4001,
                                206,
                                "history_videos");
                        break;
                    case 0:
                    case 1:
                        StatReporter.reportEvent2(
                                4001,
                                206,
                                "history_news");
                        break;
                    case 4:
                        StatReporter.reportEvent2(
                                4001,
                                206,
                                "history_wemedias");
                        break;
                }
                // The list is cleared before saveHistory so the emptied history is what gets
                // stored, and both lists are hidden so only the empty panel remains.
                historyKeywords.clear();
                presenter.saveHistory();
                mAsearchRecyclerView.setVisibility(View.INVISIBLE);
                mAsearchResultRecyclerView.setVisibility(View.INVISIBLE);
                mAsearchViewLl.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                switch (presenter.getContentType()) {
                    case 3:
                        StatReporter.reportEvent2(
                                4001,
                                201,
                                "history_videos");
                        break;
                    case 0:
                    case 1:
                        StatReporter.reportEvent2(
                                4001,
                                201,
                                "history_news");
                        break;
                    case 4:
                        StatReporter.reportEvent2(
                                4001,
                                201,
                                "history_wemedias");
                        break;
                }
                // The keyword is also written into the box because search() reads the box text,
                // not the presenter's keyword, and then sets the presenter's keyword from it.
                presenter.setKeyword(historyKeywords.get(position));
                fillSearchText(presenter.getKeyword());
                search();
            }

            @Override
            public void onItemDelete(RecyclerView.ViewHolder viewHolder, int position) {
                switch (presenter.getContentType()) {
                    case 3:
                        StatReporter.reportEvent2(
                                4001,
                                209,
                                "history_videos");
                        break;
                    case 0:
                    case 1:
                        StatReporter.reportEvent2(
                                4001,
                                209,
                                "history_news");
                        break;
                    case 4:
                        StatReporter.reportEvent2(
                                4001,
                                209,
                                "history_wemedias");
                        break;
                }
                // An out-of-range position only reports the stat and changes nothing.
                if (position >= 0 && position < historyKeywords.size()) {
                    presenter.removeHistory(position);
                    searchAdapter.notifyDataSetChanged();
                    // If this deletion emptied the history, the view falls back to the empty panel
                    // before the history is saved.
                    if (historyKeywords.isEmpty()) {
                        mAsearchRecyclerView.setVisibility(View.INVISIBLE);
                        mAsearchResultRecyclerView.setVisibility(View.INVISIBLE);
                        mAsearchViewLl.setVisibility(View.VISIBLE);
                    }
                    presenter.saveHistory();
                }
            }
        });
        mAsearchResultRecyclerView.setOnRefreshListener(this);
        mAsearchResultRecyclerView.setOnLoadMoreListener(this);
        mAsearchResultRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem can return the markers "item_head" and "item_foot" as well as models. A
                // null or head item is ignored, and the foot opens the "more" page with the
                // current member list.
                Object focusItem = resultListAdapter.getItem(position);
                if (focusItem == null || "item_head".equals(focusItem)) {
                    return;
                } else if ("item_foot".equals(focusItem)) {
                    // Only types 0, 1 and 3 report the foot click, but every type still launches
                    // the more page.
                    switch (presenter.getContentType()) {
                        case 3:
                            StatReporter.reportEvent6(
                                    4001,
                                    2002,
                                    "video_more");
                            break;
                        case 0:
                        case 1:
                            StatReporter.reportEvent6(
                                    4001,
                                    1002,
                                    "news_more");
                            break;
                    }
                    WemediaSearchMoreActivity.launch(
                            SearchActivity.this, presenter.getKeyword(), wemediaMembers);
                } else if (focusItem instanceof NewsItemModel) {
                    int stat;
                    NewsItemModel item = (NewsItemModel) focusItem;
                    // The stat comes from the item's own type, not the screen's type. A type 3
                    // item on a type 0 search reports 2002 under "item_news".
                    if (((NewsItemModel) focusItem).getContentType() == 3) {
                        stat = 2002;
                    } else {
                        stat = 1002;
                    }
                    switch (presenter.getContentType()) {
                        case 3:
                            StatReporter.reportEvent4(
                                    4001,
                                    stat,
                                    "item_video",
                                    item.getId());
                            break;
                        case 0:
                        case 1:
                            StatReporter.reportEvent4(
                                    4001,
                                    stat,
                                    "item_news",
                                    item.getId());
                            break;
                    }
                    // These fields carry where the click came from to the detail page: the page
                    // tag, the list position, the presenter's current page and refreshOp 2.
                    item.fromPage = "search_page";
                    item.refreshPosition = position;
                    item.refreshTimes = presenter.page;
                    item.refreshOp = 2;
                    // fp is set only for screen types 0 and 3. Other types leave the item's fp as
                    // it was.
                    if (presenter.getContentType() == 0) {
                        item.fp = 9;
                    } else if (presenter.getContentType() == 3) {
                        item.fp = 10;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("field_news_item", item);
                    // The item travels as a Parcelable under "field_news_item" to whatever route
                    // AppUtils.getDetailPath picks for it.
                    Router.build(AppUtils.getDetailPath(item)).with(bundle).go(SearchActivity.this);
                } else if (focusItem instanceof WemediaMemberModel) {
                    switch (presenter.getContentType()) {
                        case 3:
                            StatReporter.reportEvent4(
                                    4001,
                                    4008,
                                    "item_videos",
                                    String.valueOf(((WemediaMemberModel) focusItem).getAuthorId())
                            );
                            break;
                        case 0:
                        case 1:
                            StatReporter.reportEvent4(
                                    4001,
                                    4008,
                                    "item_news",
                                    String.valueOf(((WemediaMemberModel) focusItem).getAuthorId())
                            );
                            break;
                        case 4:
                            StatReporter.reportEvent4(
                                    4001,
                                    4008,
                                    "item_wemedias",
                                    String.valueOf(((WemediaMemberModel) focusItem).getAuthorId())
                            );
                            break;
                    }
                    // Going through helperListener starts the page with request code 1, so any
                    // follow change made there comes back through onActivityResult.
                    helperListener.openMemberPage((WemediaMemberModel) focusItem);
                }
            }
        });
        mAsearchEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is handled the same way, since actionId is not checked.
                // Returning true consumes it, and onSearchClick then re-reads the box through
                // search().
                presenter.setKeyword(AppUtils.getTextViewContent(v));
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
                // This acts only when the box becomes empty while results are on screen. It goes
                // back to the history list, or to the empty panel when there is no history.
                if (s.length() == 0 && mAsearchResultRecyclerView.isShown()) {
                    if (historyKeywords.isEmpty()) {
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
        });
        mAsearchEdtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type 3 screen reports the video tag, and every other type reports the content
                // tag.
                StatReporter.reportEvent2(
                        4001,
                        201,
                        presenter.getContentType() == 3 ?
                                "video_search_input" : "content_search_input");
            }
        });
        resultListAdapter.setWemediaListener(new WemediaListAdapter.WemediaItemListener() {
            @Override
            public void onItemClick(int position) {
                switch (presenter.getContentType()) {
                    case 3:
                        StatReporter.reportEvent2(
                                4001,
                                202,
                                "videos");
                        break;
                    case 0:
                    case 1:
                        StatReporter.reportEvent2(
                                4001,
                                202,
                                "news");
                        break;
                    case 4:
                        StatReporter.reportEvent2(
                                4001,
                                202,
                                "wemedias");
                        break;
                }
                // A non-null member is followed through searchHelper, and success comes back
                // through helperListener.onFollowed.
                WemediaMemberModel member = (WemediaMemberModel) resultListAdapter.getItem(position);

                if (member != null) {
                    searchHelper.follow(member.getAuthorId());
                }
            }
        });
    }

    @Override
    public void doAfterInit() {
        // The follow helper is created here, so it is null during the earlier init steps.
        searchHelper = WemediaFollowPresenter.create(helperListener);
        mAsearchEdtSearch.requestFocus();
        // With no keyword, the keyboard is shown after 500 ms on a Timer. With a keyword, the
        // keyboard is kept hidden, focus leaves the box, and the keyword is filled in before
        // search() runs because search() reads the box.
        if (TextUtils.isEmpty(presenter.getKeyword())) {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    AndroidUtils.showKeyboard(mAsearchEdtSearch);
                }
            };
            timer.schedule(task, 500);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mAsearchEdtSearch.clearFocus();
            mAsearchRecyclerView.requestFocus();
            fillSearchText(presenter.getKeyword());
            search();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit stat is chosen by type. Types outside 0, 1, 3 and 4 report nothing.
        switch (presenter.getContentType()) {
            case 3:
                StatReporter.reportEvent8(
                        4001,
                        501,
                        "videos"
                );
                break;
            case 0:
            case 1:
                StatReporter.reportEvent8(
                        4001,
                        501,
                        "news"
                );
                break;
            case 4:
                StatReporter.reportEvent8(
                        4001,
                        501,
                        "wemedias"
                );
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The loading view is shown only when nothing is listed, so existing results stay visible
        // during a pull-to-refresh.
        presenter.resetAndSearch();
        if (newsItems.isEmpty() && wemediaMembers.isEmpty()) {
            mAsearchResultRecyclerView.showLoading();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.requestSearchPage();
    }

    @OnClick(R.id.asearch_text_search)
    public void onSearchClick() {
        // Reached both from the search button, through the view binding, and from the keyboard's
        // editor action.
        switch (presenter.getContentType()) {
            case 3:
                StatReporter.reportEvent2(
                        4001,
                        203,
                        "videos");
                break;
            case 0:
            case 1:
                StatReporter.reportEvent2(
                        4001,
                        203,
                        "news");
                break;
            case 4:
                StatReporter.reportEvent2(
                        4001,
                        203,
                        "wemedias");
                break;
        }
        search();
    }

    public String getSearchText() {
        return AppUtils.getTextViewContent(mAsearchEdtSearch);
    }

    private void search() {
        String searchKeyword = AppUtils.getTextViewContent(mAsearchEdtSearch);
        // A blank or whitespace-only entry such as "   " trims to empty, shows a toast and leaves
        // the current results alone.
        if (TextUtils.isEmpty(searchKeyword) || searchKeyword.trim().isEmpty()) {
            ToastUtils.showToast(this, "请输入搜索关键字");
        } else {
            // The old results are cleared and the list reset before submitting, so a late redraw
            // cannot show the previous search's items under the new keyword.
            newsItems.clear();
            wemediaMembers.clear();
            mAsearchResultRecyclerView.reset();
            presenter.setKeyword(searchKeyword);
            presenter.submitSearch();
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    AndroidUtils.hideKeyboard(SearchActivity.this, mAsearchEdtSearch);
                }
            };
            timer.schedule(task, 500);
            // The view switches to the result list only if it is not already showing, then shows
            // loading until the presenter calls back.
            if (!mAsearchResultRecyclerView.isShown()) {
                mAsearchResultRecyclerView.setVisibility(View.VISIBLE);
                mAsearchRecyclerView.setVisibility(View.INVISIBLE);
                mAsearchViewLl.setVisibility(View.INVISIBLE);
            }
            mAsearchResultRecyclerView.showLoading();
        }
    }

    private void fillSearchText(String text) {
        mAsearchEdtSearch.setText(text);
        // The cursor is placed after the last character of the filled-in text.
        mAsearchEdtSearch.setSelection(mAsearchEdtSearch.getText().length());
    }

    @Override
    public void showError() {
        // If nothing is listed, the empty state is shown. Otherwise the earlier results stay and
        // get a no-more footer. showResults also comes here when a response is empty.
        if (newsItems.size() <= 0 && wemediaMembers.size() <= 0) {
            mAsearchResultRecyclerView.showEmpty();
        } else {
            mAsearchResultRecyclerView.showNoMore();
        }
    }

    @Override
    public void showResults(List<NewsItemModel> newsList, List<WemediaMemberModel> memberList) {
        // The view field can be null after the binding's unbind clears it, so a late callback does
        // nothing.
        if (mAsearchResultRecyclerView != null) {
            mAsearchResultRecyclerView.setRefreshing(false);
            // A null list is treated as empty, so two nulls end in showError.
            if (newsList == null) {
                newsList = new ArrayList<>();
            }
            if (memberList == null) {
                memberList = new ArrayList<>();
            }
            if (newsList.isEmpty() && memberList.isEmpty()) {
                showError();
            } else {
                // The contents are replaced, not appended, and the list objects themselves stay
                // the same.
                this.newsItems.clear();
                this.newsItems.addAll(newsList);
                this.wemediaMembers.clear();
                this.wemediaMembers.addAll(memberList);
                // Type 4 counts members and other types count news, and six or fewer means no
                // more. Type 0 with 7 news shows load-more, while type 4 with 6 members and 20
                // news shows no-more.
                if ((presenter.getContentType() == 4 ?
                        memberList : newsList).size() <= 6) {
                    mAsearchResultRecyclerView.showNoMore();
                } else {
                    mAsearchResultRecyclerView.showLoadMore();
                }
                // The keyword is passed to the adapter after the lists are refilled, then reset
                // redraws the result list.
                resultListAdapter.setKeyword(presenter.getKeyword());
                mAsearchResultRecyclerView.reset();
            }
        }
    }

    @Override
    public void showHistory(List<String> keywords) {
        // The argument is ignored; the adapter redraws from historyKeywords.
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void setHasMoreWemedia(boolean hasMore) {
        // The presenter's has-more flag is inverted into the adapter's no-more flag.
        resultListAdapter.setNoMore(!hasMore);
    }

    @OnClick(R.id.asearch_ll_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchHelper != null) {
            searchHelper.onRelease();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The member page returns its updated member under "field_media_item". The presenter
        // updates the follow state, then the whole result list is redrawn.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            WemediaMemberModel member = data.getParcelableExtra("field_media_item");
            if (member != null) {
                presenter.updateFollowState(member);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }
}
