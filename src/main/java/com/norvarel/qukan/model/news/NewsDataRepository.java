package com.norvarel.qukan.model.news;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.PrefsHelper;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The first page of a channel kept in the local key-value store, so a channel can show its last
 * list before the network answers. Whether the cache is used and how long it stays fresh come
 * from the global config through saveCacheExpireTime.
 */
public class NewsDataRepository {
    private static final String KEY_CACHE_ENABLE = "key_channel_cache_enable";
    private static final String KEY_CACHE_EXPIRE = "key_channel_cache_expire";

    private final Context context;
    private final NewsListCallback callback;
    private final boolean isVideo;
    private String menuID;
    private boolean cleanAndGetNewest;
    private long preRequestTime;

    public NewsDataRepository(Context context, NewsListCallback callback, boolean isVideo) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.isVideo = isVideo;
    }

    public static void saveCacheExpireTime(boolean enable, long expireMillis) {
        QKApp app = QKApp.getInstance();
        if (app != null) {
            PrefsHelper.putValue(app, KEY_CACHE_ENABLE, enable);
            PrefsHelper.putValue(app, KEY_CACHE_EXPIRE, expireMillis);
        }
    }

    public boolean getCacheEnable() {
        return (boolean) PrefsHelper.getValue(context, KEY_CACHE_ENABLE, false);
    }

    public long getCacheExpireTime() {
        return (long) PrefsHelper.getValue(context, KEY_CACHE_EXPIRE, 0L);
    }

    /**
     * When the stored list was received; 0 before one was read.
     */
    public long getPreRequestTime() {
        return preRequestTime;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public void setCleanAndGetNewest(boolean cleanAndGetNewest) {
        this.cleanAndGetNewest = cleanAndGetNewest;
    }

    /**
     * Hands the stored list to dbListSuccess, or asks for the network (load4Net) when the cache
     * is off, a fresh list was requested, or nothing is stored.
     */
    public void getFirstPageNews() {
        if (cleanAndGetNewest || !getCacheEnable() || TextUtils.isEmpty(menuID)) {
            callback.load4Net();
            return;
        }
        Single.fromCallable(() -> {
            String stored = LocalDataHelper.getStoredString(context, cacheKey());
            return stored == null ? "" : stored;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStoredPage, throwable -> callback.load4Net());
    }

    private void onStoredPage(String stored) {
        StoredPage page = TextUtils.isEmpty(stored) ? null : JsonUtils.fromJson(stored, StoredPage.class);
        if (page == null || page.list == null || page.list.isEmpty()) {
            callback.load4Net();
            return;
        }
        preRequestTime = page.storeTs;
        callback.dbListSuccess(page.list);
    }

    /**
     * Stores the items of a first page response for this channel.
     */
    public void updateDBModels(NewsListModel model) {
        if (model == null || model.getData() == null || TextUtils.isEmpty(menuID)) {
            return;
        }
        StoredPage page = new StoredPage();
        page.list = model.getData();
        page.storeTs = ServerTimeManager.getInstance().currentTimeMillis();
        LocalDataHelper.saveStoredString(context, cacheKey(), JsonUtils.toJson(page));
    }

    private String cacheKey() {
        return (isVideo ? "news_cache_video_" : "news_cache_") + menuID;
    }

    private static class StoredPage {
        List<NewsItemModel> list;
        long storeTs;
    }

    public interface NewsListCallback {
        void dbListSuccess(List<NewsItemModel> list);

        void load4Net();
    }
}
