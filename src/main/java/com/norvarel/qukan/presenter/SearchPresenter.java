/*
 * Runs keyword searches over news and self-media members and keeps a search history. submitSearch
 * records the keyword, saves the history to preferences as JSON, clears the results and starts
 * from the first page. onResponse merges each page into the news and member lists and shows them,
 * and requestSearchPage fetches the following pages. create runs init, which must happen before
 * any other call because it builds the three lists. loadHistory replaces the history with the
 * stored copy.
 */
package com.norvarel.qukan.presenter;

import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.SearchResultListModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.presenter.base.LifecycleBase;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter implements LifecycleBase, RequestManager.ResponseListener {
    private String keyword;
    private int contentType;
    /**
     * Pages loaded successfully so far; requests send page + 1.
     */
    public int page;

    /**
     * Makes the next successful response clear the old results before merging.
     */
    private boolean newSearch;
    /**
     * Page value restored when a request fails.
     */
    private int previousPage;

    private SearchView view;
    private List<NewsItemModel> newsItems;
    private List<String> searchHistory;
    private List<WemediaMemberModel> wemediaItems;

    private SearchPresenter(SearchView searchView) {
        this.view = searchView;
    }

    public static SearchPresenter create(SearchView searchView)
    {
        SearchPresenter presenter = new SearchPresenter(searchView);
        presenter.init();
        return presenter;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void submitSearch()
    {
        // A repeated keyword moves to the front. A full history of 10 drops its oldest entry, so
        // it never goes past 10.
        if ((searchHistory.contains(keyword)))
            searchHistory.remove(keyword);
        if (searchHistory.size() >= 10)
            searchHistory.remove(-1 + searchHistory.size());
        searchHistory.add(0, keyword);
        saveHistory();
        view.showHistory(searchHistory);
        newsItems.clear();
        wemediaItems.clear();
        resetAndSearch();
    }

    /**
     * The change is not saved until saveHistory runs.
     */
    public void removeHistory(int index)
    {
        this.searchHistory.remove(index);
    }

    @Override
    public void init() {
        this.newsItems = new ArrayList<>();
        this.searchHistory = new ArrayList<>();
        this.wemediaItems = new ArrayList<>();
    }

    public void requestSearchPage() {

        if (TextUtils.isEmpty(keyword))
            return ;
        this.previousPage = page;
        String token = DeviceUtils.getToken(view.getContext());
        ParamsBuilder paramsBuilder =ParamsBuilder.create().add("title", keyword).add("page", page + 1);

        // Type 4 (TYPE_SEARCH) sends searchType 1 instead of a contentType parameter.
        if (contentType == 4)
            paramsBuilder.add("searchType", 1);
        else {
            paramsBuilder.add("contentType", this.contentType);
        }
        if (!TextUtils.isEmpty(token))
            paramsBuilder.add("token", token);
        RequestManager.fetchData(view.getContext(), 24, paramsBuilder.getPairs(), this);
    }

    public void resetAndSearch()
    {
        // With page at 0 the request asks for page 1, and newSearch makes a success replace the
        // lists.
        this.newSearch = true;
        this.previousPage = this.page;
        this.page = 0;
        requestSearchPage();
    }

    public void appendWemedia(ArrayList<WemediaMemberModel> list)
    {
        if ((list == null) || (list.isEmpty()))
            return;
        this.wemediaItems.addAll(list);
        // Resets the page counter after adding the members.
        this.page = 0;
    }

    @Override
    public void onResponse(boolean success, int msgCode, int dataType, String msg, Object data) {

        // Notifies the hosting activity that a page was rendered, whether or not the request
        // succeeded.
        if (BaseActivity.class.isInstance(view.getContext())) {
            ((BaseActivity)view.getContext()).onNewPageRenderedForStatistics();
        }

        if ((!success) || (msgCode != 0)) {
            page = previousPage;
            view.showError();
            return;
        }

        SearchResultListModel searchResultListModel = (SearchResultListModel)data;
        List<NewsItemModel> newsItemModelList = searchResultListModel.getNewsList();
        List<WemediaMemberModel> wemediaMemberModelList = searchResultListModel.getWemediaList();
        // An empty result sends nulls to the view and leaves page, newSearch and the stored lists
        // unchanged.
        if((newsItemModelList.isEmpty()) && (wemediaMemberModelList.isEmpty())){
            view.showResults(null,null);
            return;
        }
        page += 1;
        if (newSearch) {
            newSearch = false;
            newsItems.clear();
            wemediaItems.clear();
        }
        // Remove-then-add moves repeated results to the end instead of duplicating them.
        newsItems.removeAll(newsItemModelList);
        newsItems.addAll(newsItemModelList);
        wemediaItems.removeAll(wemediaMemberModelList);
        wemediaItems.addAll(wemediaMemberModelList);
        // Only the first page compares the server's member total with the loaded count. For
        // example, a total of 12 with 5 loaded shows more.
        if (page == 1) {
            view.setHasMoreWemedia(searchResultListModel.getWemediaNum() > wemediaItems.size());
        }
        view.showResults(newsItems, wemediaItems);
    }

    public void updateFollowState(WemediaMemberModel wemediaMemberModel) {
        if((wemediaItems==null) || (wemediaItems.isEmpty())){
            DebugUtils.Logger.debug("current result donn't has data");
            return;
        }
        // Looks the member up by equals and copies its follow flag onto the stored instance.
        int index = wemediaItems.indexOf(wemediaMemberModel);
        if ((index < 0) || (index >= wemediaItems.size()))
            return;
        wemediaItems.get(index).setFollow(wemediaMemberModel.isFollow());
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public int getContentType()
    {
        return this.contentType;
    }

    public List<String> loadHistory() {
        // Falls back to an empty list when nothing is stored.
        searchHistory = new ArrayList();
        String historyStr = (String)PrefsHelper.getValue(view.getContext(), "key_title_search_history", "");
        if(!TextUtils.isEmpty(historyStr)){
            searchHistory = JsonUtils.fromJsonList(historyStr, String.class);
        }

        return this.searchHistory;
    }

    public void saveHistory()
    {
        // An empty or null history is written as an empty JSON array.
        if ((searchHistory != null) && (!searchHistory.isEmpty()))
            PrefsHelper.putValue(view.getContext(), "key_title_search_history", JsonUtils.toJson(searchHistory));
        else
            PrefsHelper.putValue(view.getContext(), "key_title_search_history", "[]");
    }

    /**
     * Type codes for setContentType; only TYPE_SEARCH changes how the request is built.
     */
    public static final class SearchType
    {
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_ALL = 0;
        public static final int TYPE_NEWS = 1;
        public static final int TYPE_SEARCH = 4;
        public static final int TYPE_WEMEDIA = 3;
    }

    public static abstract interface SearchView extends BaseView<SearchPresenter> {

        public abstract void showHistory(List<String> searchHistory);
        public abstract void showResults(List<NewsItemModel> newsItems, List<WemediaMemberModel> wemediaItems);
        public abstract void setHasMoreWemedia(boolean hasMore);

        public abstract void showError();
    }
}
