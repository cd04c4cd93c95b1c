/*
 * Drives a paged news or video feed for one menu tab and merges server pages into a list that the
 * caller supplies. After create, setNewsList and setMenu must run before any request, since
 * requests read menu.id and every path reads or writes newsList. The first page comes through
 * NewsDataRepository, which either returns stored items to dbListSuccess or signals load4Net.
 * Later pages come from the server into onResponse. Refreshes (op 2) put new items above the
 * current ones and load-more (op 1) appends them, while time bounds and page counters from each
 * response shape the next request. onStop detaches the view and repository so that late callbacks
 * stop early.
 */
package com.norvarel.qukan.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norvarel.qukan.event.NewsTabFragmentRefreshEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.FeedsADConfigModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.model.news.NewsDataRepository;
import com.norvarel.qukan.model.smallVideoDataModel;
import com.norvarel.qukan.presenter.base.LifecycleCallback;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ad.feeds.FeedsADGetter;
import com.norvarel.qukan.utils.ad.whitelist.AdWhiteList;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class NewsListPresenter implements LifecycleCallback, RequestManager.ResponseListener, AdvancedRecyclerView.OnRefreshAndLoadMoreListener, AdvancedRecyclerView.OnLoadEndListener {
    /**
     * One-shot flag: the next onStart or startRefresh clears the list, redraws it and resets the
     * flag.
     */
    private boolean cleanRefresh;
    /**
     * Time of the last fill. It is set to server time on a successful refresh, or to the
     * repository's pre-request time after a database load. onStart adds the cache expiry to it to
     * decide whether to reload.
     */
    private long cacheTime;
    private NewsDataRepository repository;
    private String userId;
    private boolean isVideo;
    /**
     * Largest max time seen so far, sent as max_time on refresh requests.
     */
    private long maxTime;
    /**
     * Smallest min time seen, sent as min_time on load-more requests. A value of 0 counts as unset
     * and is replaced by the next value.
     */
    private long minTime;
    private long showTime;
    /**
     * True from startRefresh until a response arrives; it decides whether a successful response
     * prepends or appends.
     */
    private boolean refreshing;
    /**
     * Page number returned by the last refresh. A value of 0 or less means no refresh has landed
     * yet, so the next refresh replaces the whole list.
     */
    private int upPage;
    private int downPage;
    private String contentType;
    private MenuModel menu;
    /**
     * Op code of the latest request: 1 for load-more, 2 for refresh.
     */
    private int lastOpType;
    private NewsListView view;
    /**
     * Makes the next refresh send page counter 1 and replace the list instead of stacking on it.
     */
    private boolean reloadFromStart;
    /**
     * Latest successful response. Its time bounds feed the next request and its pv id is exposed
     * through getPvId.
     */
    private NewsListModel newsListModel;
    private List<NewsItemModel> newsList;
    /**
     * Gates onLoadMore so only the first call before a response sends a request. onResponse and
     * onStop reset it to 0.
     */
    private final AtomicInteger loadingCount = new AtomicInteger();

    /**
     * Receives the small-video block of every successful response that has one; nothing in this
     * class clears it.
     */
    public List<smallVideoDataModel> smallVideoList = new ArrayList<>();
    private NewsListPresenter(NewsListView newsListView)
    {
       this.view = newsListView;
    }

    /**
     * Video mode must be set before init, because init picks the content type and the repository
     * mode from it.
     */
    public static NewsListPresenter create(NewsListView newsListView, boolean videoMode)
    {
        NewsListPresenter presenter = new NewsListPresenter(newsListView);
        presenter.setVideoMode(videoMode);
        presenter.init();
        return presenter;
    }

    /**
     * Only swaps the view; the repository field is left as it is.
     */
    public static NewsListPresenter withView(NewsListPresenter presenter, NewsListView newsListView)
    {
        presenter.view = newsListView;
        return presenter;
    }

    @Override
    public void init() {
        loadContentType();
        // The repository answers either with stored items (dbListSuccess) or with a request to go
        // to the network (load4Net). Both callbacks return early after onStop has nulled the view
        // or repository.
        repository = new NewsDataRepository(view.getContext(), new NewsDataRepository.NewsListCallback() {
            @Override
            public void dbListSuccess(List<NewsItemModel> list) {
                if ((view == null) || (repository == null))
                    return;
                newsList.clear();
                newsList.addAll(list);
                view.notifyDataChanged(true);
                cacheTime = repository.getPreRequestTime();
            }

            @Override
            public void load4Net() {
                loadFromNetwork();
            }
        }, this.isVideo);
    }

    /**
     * Runs again in restoreState because isVideo may change there.
     */
    private void loadContentType() {
        if (isVideo) {
            contentType = "3";
        } else {
            contentType = (String) PrefsHelper.getValue(view.getContext(), "key_index_content_type", "1,2,4");
        }
    }

    public String getPvId() {
        return newsListModel == null ? null : newsListModel.getPvId();
    }

    /**
     * Returns 0 when the list is null or the position is at or past its end.
     */
    public int getAlgorithmIdAt(int position)
    {
        if ((newsList != null) && (position < newsList.size()))
            return newsList.get(position).getAlgorithmId();
        return 0;
    }

    /**
     * Same condition onResponse uses to decide whether a refresh clears the list first.
     */
    public boolean shouldRefresh() {
        return (upPage <= 0) || (reloadFromStart);
    }

    public int getLastOpType() {
        return lastOpType;
    }

    public int getTotalPages() {
        return downPage + upPage;
    }

    private void requestNews(int opType)
    {
        lastOpType = opType;
        // The stat is reported before the view checks, so calls that return early are still
        // counted.
        StatReporter.reportEvent(isVideo ? 2001 : 1001, 301, String.valueOf(menu.id), opType == 2 ? "down" : "up");
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // Load-more uses downPage and any other op uses upPage, or 1 when reloadFromStart is set.
        int page;
        if (opType == 1) {
            page = downPage;
        } else {
            if (reloadFromStart) {
                page = 1;
            } else {
                page = upPage;
            }
        }

        String token = DeviceUtils.getToken(context);
        long responseMaxTime;
        // Bounds come from the previous response only while the list has items. Otherwise they
        // read 0, and a 0 min time resets minTime because 0 is below any stored value.
        if (newsListModel == null || newsList.isEmpty()) {
            responseMaxTime = 0L;
        } else {
            responseMaxTime = newsListModel.getMaxTime();
        }
        long responseMinTime;
        if (newsListModel == null || newsList.isEmpty()) {
            responseMinTime = 0L;
        } else {
            responseMinTime = newsListModel.getMinTime();
        }
        long responseShowTime;
        if (newsListModel == null) {
            responseShowTime = 0L;
        } else {
            responseShowTime = newsListModel.getShowTime();
        }

        if (responseMaxTime > maxTime) {
            maxTime = responseMaxTime;
        }
        if (responseMinTime < minTime || minTime == 0L) {
            minTime = responseMinTime;
        }
        // showTime takes the response value when unset or when the new value is not larger, so it
        // only moves downward.
        if ((showTime <= 0L) || (showTime >= responseShowTime)) {
            showTime = responseShowTime;
        }

        // Counters are sent plus one. For example, load-more with downPage 2 asks for page 3.
        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("cid", menu.id).add("op", opType).add("content_type", contentType).add("page", page + 1);
        if (opType == 1) {
            paramsBuilder.add("min_time", minTime);
        } else {
            paramsBuilder.add("max_time", maxTime);
        }
        if (opType == 1) {
            paramsBuilder.add("show_time", showTime);
        }
        if (!TextUtils.isEmpty(token)) {
            paramsBuilder.add("token", token);
        }
        // The result comes back to this presenter's onResponse.
        RequestManager.tryFetchData(context, 15, paramsBuilder.getPairs(), this);
    }

    /**
     * On success, stores the response's cpc ad ids in the whitelist and preloads detail ads in
     * video mode or list ads otherwise. Failures are dropped.
     */
    private void requestAdConfig()
    {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null)
            return;
        RequestManager.fetchData(context, 80, ParamsBuilder.create().add("cid", menu.id).add("content_type", contentType).getPairs(), new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int code, int dataType, String response, Object data)
            {
                if ((success) && (code == 0) && (view != null))
                {
                    Context ctx = view.getContext();

                    if (ctx == null)
                        return;

                    FeedsADConfigModel feedsADConfigModel = (FeedsADConfigModel)data;
                    AdWhiteList.getInstance().setIds(feedsADConfigModel.cpcAds);
                    if (isVideo)
                        FeedsADGetter.getInstance().preloadDetailAds(ctx, feedsADConfigModel);
                    else
                        FeedsADGetter.getInstance().preloadListAds(ctx, feedsADConfigModel);
                }

            }
        });
    }

    public void reportStatus(NewsItemModel newsItemModel)
    {
        if (view == null)
            return;
        Context ctx = view.getContext();

        if (ctx == null)
            return;

        ParamsBuilder paramsBuilder = ParamsBuilder.create().add("status", newsItemModel.getStatus()).add("whichOne", newsItemModel.getWhichOne());
        String token = DeviceUtils.getToken(ctx);

        if (!TextUtils.isEmpty(token)) {
            paramsBuilder.add("token", token);
        }
        // Sent with a null listener, so the result is ignored.
        RequestManager.postDataSimple(ctx, 145, paramsBuilder.getPairs(), null);
    }

    @Override
    public void onResponse(boolean success, int code, int dataType, String response, Object data)
    {
        if ((view == null) || (view.getContext() == null))
            return;

        Context context = view.getContext();
        view.showLoading();
        // Cleared on every response, success or failure, so the next onLoadMore can request again.
        loadingCount.set(0);
        // Failure path: shows a message if handleError picks one, ends the loading UI and clears
        // both refresh flags.
        if ((!success) || (code != 0)) {
            handleError(JsonUtils.fromJson(response, BaseResponseModel.class));
            view.onLoadFinished(refreshing);
            refreshing = false;
            reloadFromStart = false;
        } else {
            // Captured before merging and later passed to notifyDataChanged as its first-load
            // flag.
            boolean wasEmpty = newsList.isEmpty();
            // Replaced before the empty-items check, so even an empty page updates the time bounds
            // that the next request reads.
            newsListModel = (NewsListModel)data;
            smallVideoDataModel smallVideoDataModel = newsListModel.smallVideoData;
            if(smallVideoDataModel != null){smallVideoList.add(smallVideoDataModel);}

            List<NewsItemModel> items = newsListModel.getData();
            if ((items == null) || (items.isEmpty())) {
                view.onLoadFinished(refreshing);
                refreshing = false;
                reloadFromStart = false;
                return;
            }
            // Drops items already in the list (by equals), so a refresh that overlaps the shown
            // page adds only new entries.
            items.removeAll(newsList);
            if (refreshing) {
                cacheTime = ServerTimeManager.getInstance().currentTimeMillis();
                // The list is cleared only on the first refresh or a forced reload; otherwise new
                // items stack above the current ones.
                if ((upPage <= 0) || (reloadFromStart))
                    newsList.clear();
                upPage = newsListModel.getPage();
                if (lastOpType == 2) {
                    view.hideRefreshHeader();
                    if (isVideo)
                        view.showTip(String.format(Locale.getDefault(), "「星光影像」已为您更新%d条视频", new Object[] { Integer.valueOf(items.size()) }));
                    else
                        view.showTip(String.format(Locale.getDefault(), "「星光影像」已为您更新%d条资讯", new Object[] { Integer.valueOf(items.size()) }));
                }
                // Saved to the repository only when the list is empty here, that is, when this
                // response will become the whole first page.
                if ((newsList == null) || (newsList.isEmpty())) {
                    newsListModel.dataType = 1;
                    repository.updateDBModels(newsListModel);
                }
                reloadFromStart = false;
                if (!newsList.isEmpty()) {
                    // marker item separating the new items from the ones already shown
                    NewsItemModel lastWatchItem = new NewsItemModel();
                    lastWatchItem.setId("-10086");
                    if (isVideo) {
                        lastWatchItem.setType("last_watch");
                    }
                    // Removing the marker before reinserting keeps a single one. For example, [A,
                    // B] refreshed with [C] becomes [C, marker, A, B].
                    newsList.remove(lastWatchItem);
                    newsList.add(0, lastWatchItem);
                }
                newsList.addAll(0, items);
                refreshing = false;
            } else {
                downPage = newsListModel.getPage();
                newsList.addAll(items);
            }

            // Pinned items are removed from wherever they sit and put back at the front, so they
            // stay on top after every merge.
            List<NewsItemModel> topItems = newsListModel.getTop();
            if ((topItems != null) && (!topItems.isEmpty())) {
                newsList.removeAll(topItems);
                newsList.addAll(0, topItems);
            }
            // A short list (7 or fewer items, or 5 or fewer in video mode) triggers another page
            // at once. The gate was reset above, so this call goes through.
            if (newsList.size() <= (isVideo ? 5 : 7)) {
                onLoadMore();
            }

            if (isVideo)
                FeedsADGetter.getInstance().attachDetailAds(context, newsList);
            else {
                FeedsADGetter.getInstance().attachListAds(context, newsList);
            }

            // Pinned and new items are marked read, and the view is redrawn only after marking
            // finishes, whether it succeeds or fails.
            ArrayList<NewsItemModel> receivedItems = new ArrayList<>();
            if (topItems != null)
                receivedItems.addAll(topItems);
            receivedItems.addAll(items);
            LocalDataHelper.markNewsItemsRead(context, receivedItems, new LocalDataHelper.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if ((view != null) && (view.getContext() != null))
                        view.notifyDataChanged(wasEmpty);
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null) {
                        view.notifyDataChanged(wasEmpty);
                    }
                }
            });
        }
    }

    /**
     * A null model means the body could not be parsed, so a generic network message is shown. Code
     * -1604 shows the server's own message, and any other code shows nothing.
     */
    private void handleError(BaseResponseModel responseModel) {
        if (responseModel == null)
            view.showMessage("当前网络不稳定，请稍后再试");
        else if (responseModel.getCode() == -1604)
            view.showMessage(responseModel.getMessage());
    }

    @Override
    public void onRefresh()
    {
        sendRefreshEvent();
        if (view != null) {
            view.setLoadingState(true);
        }
        startRefresh();
    }

    private void sendRefreshEvent() {
        // Posts the event only for the menu whose name matches the fixed tab name.
        if ((view != null) && ("推荐".equals(menu.name)))
            org.greenrobot.eventbus.EventBus.getDefault().post(new NewsTabFragmentRefreshEvent(true));
    }

    private void startRefresh()
    {
        if (view == null) {
            return;
        }

        // The flag is also handled in onStart, and whichever runs first consumes it.
        if (cleanRefresh) {
            cleanRefresh = false;
            newsList.clear();
            view.notifyDataChanged(false);
        }

        refreshing = true;
        // An empty list also resets pages and time bounds, so the refresh asks from scratch.
        if (newsList.isEmpty()) {
            resetData();
            view.showPlaceholder();
        }

        requestNews(2);
    }

    /**
     * Posts the tab event and sets the loading state; it sends no request itself.
     */
    public void loadFromNetwork() {
        sendRefreshEvent();
        if (view != null)
            view.setLoadingState(false);
    }

    @Override
    public void onLoadMore()
    {
        // The event is posted on every call, even when the gate below blocks the request.
        if ("推荐".equals(menu.name))
            org.greenrobot.eventbus.EventBus.getDefault().post(new NewsTabFragmentRefreshEvent(true));
        if (loadingCount.getAndIncrement() <= 0)
            requestNews(1);
    }

    /**
     * Leaves showTime, cacheTime and the refresh flags unchanged.
     */
    public void resetData()
    {
        this.newsList.clear();
        this.newsListModel = null;

        this.downPage = 0;
        this.upPage = 0;
        this.maxTime = 0L;
        this.minTime = 0L;
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onStart() {
        // Needs an attached view, because the view is dereferenced without a null check.
        userId = AccountManager.getInstance().getUser(view.getContext()).getMemberId();
        if (cleanRefresh) {
            cleanRefresh = false;
            newsList.clear();
            view.notifyDataChanged(false);
        } else if ((!newsList.isEmpty()) && (view.isVisible()) && (repository.getCacheEnable())
                && (repository.getCacheExpireTime() + this.cacheTime < ServerTimeManager.getInstance().currentTimeMillis())) {
            reloadFromStart = true;
            loadFromNetwork();
            return;
        }
        // A visible, empty list loads the first page and the ad config; a visible, filled list is
        // only redrawn.
        if (view.isVisible()) {
            if (newsList.isEmpty()) {
                DebugUtils.Logger.log("TAG","文章执行");
                requestFirstPage();
                requestAdConfig();
            } else {
                view.notifyDataChanged(false);
            }
        }
    }

    /**
     * The repository answers through the callbacks set up in init.
     */
    public void requestFirstPage()
    {
        repository.getFirstPageNews();
    }

    @Override
    public void onStop() {
        // After this, onResponse, dbListSuccess and the ad callback return early until withView
        // supplies a view again.
        view = null;
        repository = null;
        loadingCount.set(0);
    }

    public void saveState(Bundle bundle)
    {
        if ((newsList.isEmpty()) || (newsListModel == null)) {
            return;
        }
        // The model's own data is emptied before parceling so the items are not stored twice. This
        // also changes the live model.
        newsListModel.setData(new ArrayList());
        // At most the first 100 items are kept; the sublist is copied into a new ArrayList.
        List<NewsItemModel> sub = newsList.size() > 100 ? newsList.subList(0, 100) : newsList;
        bundle.putParcelableArrayList("news_list", new ArrayList<Parcelable>(sub));
        bundle.putParcelable("news_model", newsListModel);
        bundle.putString("news_user", userId);
        bundle.putLong("max_time", maxTime);
        bundle.putLong("min_time", minTime);
        bundle.putLong("show_time", showTime);
        bundle.putInt("page_up", upPage);
        bundle.putInt("page_down", downPage);
        bundle.putBoolean("news_is_video", isVideo);
    }

    public void restoreState(Bundle bundle)
    {
        ArrayList<NewsItemModel> savedList = bundle.getParcelableArrayList("news_list");
        // A missing or empty list leaves every field untouched.
        if ((savedList == null) || (savedList.isEmpty())) {
            return;
        }
        newsList.clear();
        newsList.addAll(savedList);
        newsListModel = ((NewsListModel)bundle.getParcelable("news_model"));
        userId = bundle.getString("news_user");
        maxTime = bundle.getLong("max_time");
        minTime = bundle.getLong("min_time");
        showTime = bundle.getLong("show_time");
        upPage = bundle.getInt("page_up");
        downPage = bundle.getInt("page_down");
        isVideo = bundle.getBoolean("news_is_video");
        loadContentType();
    }

    /**
     * The list is kept by reference and changed in place, so the caller sees every merge.
     */
    public void setNewsList(List<NewsItemModel> list) {
        this.newsList = list;
    }

    public void setMenu(MenuModel menuModel) {
        this.menu = menuModel;
        // Before init the repository is null, and only the field is set.
        if(repository != null){
            repository.setMenuID(String.valueOf(this.menu.id));
        }
    }

    public void setCleanRefresh(boolean clean) {
        this.cleanRefresh = clean;
        // Also passes the flag to the repository, which must exist at this point.
        repository.setCleanAndGetNewest(clean);
    }

    public void setVideoMode(boolean video) {
        this.isVideo = video;
    }

    /**
     * Methods the presenter calls on its screen. notifyDataChanged receives whether the list was
     * empty before the merge.
     */
    public static abstract interface NewsListView extends BaseView<NewsListPresenter> {
        public abstract boolean isVisible();

        public abstract void hideRefreshHeader();

        public abstract void notifyDataChanged(boolean isFirstLoad);

        public abstract void onLoadFinished(boolean refreshing);

        public abstract void setLoadingState(boolean refresh);

        public abstract void showLoading();

        public abstract void showMessage(String message);

        public abstract void showPlaceholder();

        public abstract void showTip(String tip);
    }
}
