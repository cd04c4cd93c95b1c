/*
 * Loads pages into a WebView either from a locally stored HTML copy or from the network, depending
 * on whether the url contains a registered fragment. For a matching url the stored copy is read on
 * an io thread; a hit is shown at once with fromcache=1 added, then its md5 is checked against the
 * server on a new thread, and a mismatch re-downloads the copy. A miss loads from the network and
 * also downloads a copy for next time. Each load records a CacheEntry keyed by the loaded url;
 * onPageFinished removes it and reports whether the cache was used and how long the load took.
 * addStandardUrls must be called before loadPage, or every page goes to the network.
 */
package com.norvarel.qukan.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.WebCacheLocaleModel;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.CustomWebView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WebCacheManager implements CustomWebView.PageLoadListener {
    /**
     * Tells the caller which path loadPage took. For a non-matching url it is called
     * synchronously; for a matching url it is called later, on the main thread.
     */
    public interface LoadCallback {
        void onCacheLoaded();

        void onNetworkLoad(String url);
    }

    /**
     * Keyed by the url actually given to the view, so a cache hit is stored under its fromcache=1
     * form. Created lazily, and entries are removed as pages finish.
     */
    private HashMap<String, CacheEntry> cacheEntries;
    /**
     * Url fragments, matched by substring, that make a page cacheable. The list only grows, and
     * the first registered fragment that matches wins.
     */
    private List<String> standardUrls;
    /**
     * Sent as the Referer header on network loads only; null or empty means no header is sent.
     */
    private String referer;

    private static WebCacheManager instance;

    public static WebCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebCacheManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        return instance;
    }

    private WebCacheManager() {
        standardUrls = new ArrayList<>();
    }

    /**
     * A null or empty list leaves the fragments unchanged and only makes sure the entry map
     * exists. Duplicate fragments are kept.
     */
    public void addStandardUrls(List<String> standardUrls) {
        if (cacheEntries == null) {
            cacheEntries = new HashMap<>();
        }
        if (standardUrls != null && !standardUrls.isEmpty()) {
            this.standardUrls.addAll(standardUrls);
        }
    }

    /**
     * Returns null rather than an empty map, so callers can pick the one-argument loadUrl.
     */
    private Map<String, String> getRefererHeaders() {
        if (TextUtils.isEmpty(referer)) {
            return null;
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            return headers;
        }
    }

    public void loadPage(final WebView view, final String url, final LoadCallback callback) {
        // matchStandardUrl returns null when nothing matches, and isEmpty treats null as empty.
        if (TextUtils.isEmpty(matchStandardUrl(url))) {
            Logger.debug("不准许的url，使用常规请求");
            updateCacheEntry(url, false);
            callback.onNetworkLoad(url);
            Map<String, String> headers = getRefererHeaders();
            if (headers == null) {
                view.loadUrl(url);
            } else {
                view.loadUrl(url, headers);
            }
        } else {
            fetchCache(url, new ModelCallback() {
                @Override
                public void onModelLoaded(WebCacheLocaleModel model) {
                    // The result arrives asynchronously, so the view may already be gone.
                    if (view == null || view.getContext() == null) {
                        return;
                    }
                    // A null model comes from a failed read, a missing activity or no stored copy.
                    // All three fall back to the network, just like an isUnStandard model.
                    if (model == null || model.isUnStandard()) {
                        Logger.debug("缓存不存在或者有错误，使用webview默认加载，并下载最新网页且缓存下来");
                        updateCacheEntry(url, false);
                        callback.onNetworkLoad(url);
                        Map<String, String> headers = getRefererHeaders();
                        if (headers == null) {
                            view.loadUrl(url);
                        } else {
                            view.loadUrl(url, headers);
                        }
                        // Started after the network load so that the next visit can be served from
                        // the stored copy.
                        downloadAndCache(url);
                    } else {
                        Logger.debug("存在缓存，直接加载缓存并检查最新");
                        // Add fromcache=1 to the query string
                        StringBuilder sb = new StringBuilder(model.url);
                        int index = sb.indexOf("?");
                        if (index > 0) {
                            sb.insert(index + 1, "fromcache=1&");
                        } else {
                            sb.append("?fromcache=1");
                        }
                        String cacheUrl = sb.toString();
                        // Keyed by cacheUrl, so onPageFinished must report this same url for the
                        // load time to be sent.
                        updateCacheEntry(cacheUrl, true);
                        callback.onCacheLoaded();
                        // cacheUrl serves as both base url and history url, so relative resources
                        // resolve against the page's real location.
                        view.loadDataWithBaseURL(cacheUrl, model.content, "text/html", "utf-8", cacheUrl);
                        // Runs after the copy is shown. A mismatch only refreshes the stored copy;
                        // it does not reload the view.
                        checkLatestMd5(view, model);
                    }
                }
            });
        }
    }

    /**
     * Reuses an existing entry, so loading the same url again overwrites the flag and restarts the
     * timer.
     */
    private void updateCacheEntry(String url, boolean usedCache) {
        if (cacheEntries == null) {
            cacheEntries = new HashMap<>();
        }
        CacheEntry entry;
        if (cacheEntries.containsKey(url)) {
            entry = cacheEntries.get(url);
        } else {
            entry = new CacheEntry();
            cacheEntries.put(url, entry);
        }
        entry.usedCache = usedCache;

        // recordLoadTime needs the entry to exist, which the branch above guarantees.
        recordLoadTime(url);
    }

    private String matchStandardUrl(String url) {
        String matchedUrl = null;
        if (!TextUtils.isEmpty(url)) {
            for (String standardUrl : standardUrls) {
                if (!TextUtils.isEmpty(standardUrl) && url.contains(standardUrl)) {
                    matchedUrl = standardUrl;
                    break;
                }
            }
        }
        return matchedUrl;
    }

    /**
     * The background steps hold the view only through soft references.
     */
    private void checkLatestMd5(final WebView view, final WebCacheLocaleModel model) {
        if (view == null || model == null || TextUtils.isEmpty(model.url)) {
            return;
        }
        // The md5 request runs on a new thread, and the result is handled on the main thread,
        // where the view may be touched.
        Observable.just(model)
                .subscribeOn(Schedulers.newThread())
                .map(new LatestMd5Checker(view))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Md5CheckConsumer(view), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("\nEM001:\n" + throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Any error is logged and delivered as null, so loadPage falls back to the network instead of
     * never loading.
     */
    private void fetchCache(final String url, final ModelCallback callback) {
        if (callback == null || TextUtils.isEmpty(url)) {
            return;
        }
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(CacheLoadFunction.create(this, url))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WebCacheLocaleModel>() {
                    @Override
                    public void accept(WebCacheLocaleModel webCacheLocaleModel) throws Exception {
                        callback.onModelLoaded(webCacheLocaleModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("\nEM003:\n" + throwable);
                        throwable.printStackTrace();
                        callback.onModelLoaded(null);
                    }
                });
    }

    /**
     * Returns null when there is no app or no current activity. The stored copy is looked up by
     * matched fragment and full url.
     */
    WebCacheLocaleModel loadLocalModel(String url, String location) throws Exception {
        WebCacheLocaleModel model = null;
        QKApp app = QKApp.getInstance();
        if (app != null) {
            Activity context = app.getCurrentActivity();
            if (context != null) {
                model = LocalDataHelper.loadWebCache(context, matchStandardUrl(url), url);
            }
        }
        return model;
    }

    /**
     * Saves only on a 2xx status. Any other status emits no model, so nothing is saved. The md5 is
     * taken over the downloaded text so it can later be compared with the server's .md5 file.
     */
    private void downloadAndCache(String url) {
        // In RxJava 2 a stream cannot carry null items, so flatMap emits an empty stream instead.
        // A failed download simply ends with nothing to save.
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<WebCacheLocaleModel>>() {
                    @Override
                    public Observable<WebCacheLocaleModel> apply(String pageUrl) throws Exception {
                        WebCacheLocaleModel model = null;
                        QKApp app = QKApp.getInstance();
                        if (app != null) {
                            Activity context = app.getCurrentActivity();
                            if (context != null) {
                                // Holds the status the request writes back. It starts at 0, so a
                                // request that never sets it falls outside 2xx and nothing is
                                // saved.
                                AtomicInteger statusCode = new AtomicInteger(0);
                                String content = RequestManager.fetchStringWithStatus(pageUrl, null, statusCode);
                                // Example: 200 or 204 builds a model; 304 or 404 does not.
                                if (statusCode.get() >= 200 && statusCode.get() < 300) {
                                    model = new WebCacheLocaleModel();
                                    model.url = pageUrl;
                                    model.content = content;
                                    model.md5 = Md5Utils.md5(model.content);
                                    Logger.debug("下载下来的网页内容md5：" + model.md5);
                                }
                            }
                        }
                        return model == null ? Observable.<WebCacheLocaleModel>empty() : Observable.just(model);
                    }
                })
                .filter(CacheValidFilter.getInstance())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<WebCacheLocaleModel>() {
                    @Override
                    public void accept(WebCacheLocaleModel model) throws Exception {
                        QKApp app = QKApp.getInstance();
                        if (app != null) {
                            Activity context = app.getCurrentActivity();
                            if (context != null) {
                                LocalDataHelper.saveWebCache(context, matchStandardUrl(model.url), model);
                            }
                        }
                    }
                }, ErrorLogConsumer.getInstance());
    }

    /**
     * Package-visible static helpers so the small function classes can call in without holding a
     * manager.
     */
    static boolean hasModel(WebCacheLocaleModel model) throws Exception {
        return model != null;
    }

    static void logMd5Error(Throwable err) throws Exception {
        Logger.error("\nEM005:\n" + err);
        err.printStackTrace();
    }

    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onPageFinished(String url) {
        // Reports when the finished url equals the url recorded by loadPage.
        reportCacheTime(url);
    }

    /**
     * One per pending load: whether the stored copy was shown, and when the load began (0 means
     * not yet recorded).
     */
    private static class CacheEntry {
        boolean usedCache;
        long loadTime;
    }

    private void recordLoadTime(String url) {
        if (cacheEntries.containsKey(url)) {
            // The same clock is read again in reportCacheTime, so the difference gives a
            // consistent duration.
            cacheEntries.get(url).loadTime = ServerTimeManager.getInstance().getServerTimeMillis();
        }
    }

    private void reportCacheTime(String url) {
        if (cacheEntries != null) {
            // Removing the entry means each load is reported at most once; a second finish for the
            // same url finds nothing.
            CacheEntry entry = cacheEntries.remove(url);
            if (entry != null && entry.loadTime > 0) {
                QKApp app = QKApp.getInstance();
                if (app != null) {
                    Activity act = app.getCurrentActivity();
                    if (act != null && !act.isFinishing()) {
                        long serverTime = ServerTimeManager.getInstance().getServerTimeMillis();
                        String matchedUrl = matchStandardUrl(url);
                        // Example: loadTime 1000 and serverTime 1450 report 450. A cacheUrl still
                        // contains its fragment, so the report is grouped by the fragment.
                        ReportService.reportHtmlCacheState(act, TextUtils.isEmpty(matchedUrl) ? url : matchedUrl, entry.usedCache, serverTime - entry.loadTime);
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedError(String url) {
    }

    /**
     * Applies only to network loads started after this call.
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Runs on the main thread with the checker's result. It acts only on a model with a url while
     * the view still exists.
     */
    private static class Md5CheckConsumer implements Consumer<WebCacheLocaleModel> {
        SoftReference<WebView> viewRef;

        Md5CheckConsumer(WebView view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void accept(WebCacheLocaleModel model) throws Exception {
            WebView view = viewRef.get();
            Logger.debug("检查md5结果：" + model);
            if (model != null && !TextUtils.isEmpty(model.url) && view != null && view.getContext() != null) {
                if (model.isUnStandard()) {
                    Logger.debug("验证失败，更新内容，不立即展示最新");
                    // Refreshes the stored copy on disk only; the page already shown is left as
                    // is.
                    WebCacheManager.getInstance().downloadAndCache(model.url);
                }
            }
        }
    }

    /**
     * Runs on a background thread and makes a blocking request for the server's md5.
     */
    private static class LatestMd5Checker implements Function<WebCacheLocaleModel, WebCacheLocaleModel> {
        SoftReference<WebView> viewRef;

        LatestMd5Checker(WebView view) {
            viewRef = new SoftReference<>(view);
        }

        // Returns the cached model when its md5 matches the server's, otherwise a model holding only the url
        @Override
        public WebCacheLocaleModel apply(WebCacheLocaleModel model) throws Exception {
            WebCacheLocaleModel rt = null;
            WebView view = viewRef.get();
            if (model != null && !model.isUnStandard() && view != null && view.getContext() != null) {
                rt = new WebCacheLocaleModel();
                rt.url = model.url;
                Logger.debug("检查最新md5");
                try {
                    int index = model.url.indexOf(".html");
                    if (index < 0) {
                        return rt;
                    }
                    StringBuilder sb = new StringBuilder(model.url);
                    sb.insert(index + 5, ".md5");
                    String latestMd5 = RequestManager.fetchString(sb.toString(), null, true);
                    if (TextUtils.isEmpty(latestMd5)) {
                        return rt;
                    } else if (!latestMd5.equalsIgnoreCase(model.md5)) {
                        return rt;
                    }
                } catch (Exception err) {
                    Logger.error("\nEM006:\n" + err);
                    err.printStackTrace();
                    return rt;
                }
                return model;
            }
            // A model without a url when the view is gone or the model is unusable, and
            // Md5CheckConsumer ignores a model without a url.
            return new WebCacheLocaleModel();
        }
    }

    interface ModelCallback {
        void onModelLoaded(WebCacheLocaleModel model);
    }
}
