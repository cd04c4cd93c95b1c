/*
 * Hands out feed ads from one FeedsAdCache per ad kind (list or detail), held by a lazily built
 * singleton. fetchAd returns a ready cached ad and asks the cache to top up. On a miss it asks the
 * cache to load one for the page, reports through the optional listener and returns null.
 * attachAds fills the "ad" entries of a news list through fetchAd, and preloadAds warms the cache
 * for configured slots. FeedsADReportModel carries the slot and page fields into the cache and
 * into reporting, where a sampled rate picks the report path.
 */
package com.norvarel.qukan.utils.ad.feeds;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.FeedsADConfigModel;
import com.norvarel.qukan.media.report.AdReporter;
import com.norvarel.qukan.utils.ad.AdType;
import com.norvarel.qukan.utils.ad.FeedsAdCache;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.util.Arrays;
import java.util.List;

public class FeedsADGetter {
    /**
     * volatile so that the double-checked lock in getInstance never hands out a reference before
     * the constructor has finished.
     */
    private static volatile FeedsADGetter instance = null;
    /**
     * Keyed by ad kind; fetchAd and preloadAds add a fresh cache for any key not yet present, so
     * unknown kinds also work.
     */
    private SparseArray<FeedsAdCache> adCaches;
    /**
     * Percentage compared in report against a random value in [0, 100); it is read only in the
     * constructor, so later preference changes are not seen.
     */
    private static int adCacheRate;

    private static final int TYPE_LIST = 0;
    private static final int TYPE_DETAIL = 1;
    private static final int[] ALL_TYPES = new int[]{TYPE_LIST, TYPE_DETAIL};

    private FeedsADGetter() {
        adCacheRate = (Integer) PrefsHelper.getValue(QKApp.getInstance(), "key_config_catch_ad_rate", 100);
        adCaches = new SparseArray<>();
        for (int t : ALL_TYPES) {
            adCaches.put(t, new FeedsAdCache());
        }
    }

    /**
     * Gives every cache the same excluded-slot list; a null or empty array leaves the previous
     * exclusions in place rather than clearing them.
     */
    public void updateSlots(final String[] excludedSlots) {
        if (null != excludedSlots && excludedSlots.length > 0) {
            for (int i = 0; i < adCaches.size(); i++) {
                FeedsAdCache current = adCaches.valueAt(i);
                if (null != current) {
                    current.setExcludedSlots(Arrays.asList(excludedSlots));
                }
            }
        }
    }

    public static FeedsADGetter getInstance() {
        if (null == instance) {
            synchronized (FeedsADGetter.class) {
                if (null == instance) {
                    instance = new FeedsADGetter();
                }
            }
        }
        return instance;
    }

    /**
     * A hit is returned only if the callback is still valid for this context; an invalid one is
     * dropped and handled as a miss.
     */
    public AdFeedCallback fetchAd(final int type, final Context context, final String slotID, final String cid,
                                  final int position, final FeedsADReportModel reportModel,
                                  final FeedsADListener listener) {
        if (null == adCaches) {
            return null;
        }
        // Example: type 7 has no cache yet, so one is created and stored under key 7 before the
        // lookup continues.
        FeedsAdCache cached = adCaches.get(type);
        if (null == cached) {
            cached = new FeedsAdCache();
            adCaches.put(type, cached);
        }
        AdFeedCallback callback = cached.takeCachedAd(slotID, cid, reportModel);
        if (null != callback && callback.isValid(context)) {
            Logger.log(String.format("get ad success:slotid=%s,cid=%s,position=%s", slotID, cid, position));
            // Hit path: asks the cache to refill without the listener, since the caller already
            // has its ad.
            cached.requestAdIfAllowed(context, slotID, cid, reportModel);
        } else {
            Logger.log(String.format("get ad failed:slotid=%s,cid=%s,position=%s", slotID, cid, position));
            // Miss path: only here does the listener hear the load result, and the null return
            // tells the caller to wait for it.
            cached.requestAdForPage(context, slotID, cid, position, reportModel, listener);
            callback = null;
        }
        return callback;
    }

    public AdFeedCallback fetchListAd(final Context context, final String slotID, final String cid,
                                      final int position, final FeedsADReportModel reportModel,
                                      final FeedsADListener listener) {
        return fetchAd(TYPE_LIST, context, slotID, cid, position, reportModel, listener);
    }

    public AdFeedCallback fetchDetailAd(final Context context, final String slotID, final String cid,
                                        final int position, final FeedsADReportModel reportModel,
                                        final FeedsADListener listener) {
        return fetchAd(TYPE_DETAIL, context, slotID, cid, position, reportModel, listener);
    }

    /**
     * Only items of type "ad" with no ad model yet are filled, with their list index as position
     * and no listener. Example: for [news, ad, ad-with-model], only index 1 is fetched. A miss
     * leaves that item empty, so a later call is needed to fill it.
     */
    private void attachAds(final int type, Context context, List<NewsItemModel> itemModels) {
        if (null == context || null == itemModels) {
            return;
        }
        for (int i = 0; i < itemModels.size(); i++) {
            NewsItemModel info = itemModels.get(i);
            if (null != info && "ad".equals(info.getType()) && null == info.getAdModel()) {
                FeedsADReportModel reportModel = new FeedsADReportModel();
                // Copies cid, op, page, index and slot id from the item so reports describe where
                // the ad sits.
                reportModel.fillFromNewsItem(info);
                AdFeedCallback feedCallback = fetchAd(type, context, info.getSlotId(), info.getCid(), i,
                        reportModel, null);
                if (null != feedCallback) {
                    info.setAdModel(feedCallback);
                }
            }
        }
    }

    public void attachListAds(Context context, List<NewsItemModel> itemModels) {
        attachAds(TYPE_LIST, context, itemModels);
    }

    public void attachDetailAds(Context context, List<NewsItemModel> itemModels) {
        attachAds(TYPE_DETAIL, context, itemModels);
    }

    /**
     * Loads ads into the cache ahead of use and returns nothing; later fetchAd calls pick them up.
     * Each report model carries only cid and slot.
     */
    private void preloadAds(final int type, final Context context, final FeedsADConfigModel configModel) {
        if (null == context || null == configModel || null == configModel.getSlotIds()) {
            return;
        }
        String[] slotIds = configModel.getSlotIds();
        String cid = configModel.getCid();
        if (null != adCaches) {
            FeedsAdCache cached = adCaches.get(type);
            if (null == cached) {
                cached = new FeedsAdCache();
                adCaches.put(type, cached);
            }
            for (String slot : slotIds) {
                // Empty slot ids are skipped, and the cache may throttle each slot and cid pair.
                if (!TextUtils.isEmpty(slot) && !cached.shouldThrottle(slot, cid)) {
                    FeedsADReportModel reportModel = new FeedsADReportModel();
                    reportModel.setCid(cid);
                    reportModel.setSlotId(slot);
                    cached.requestAdIfAllowed(context, slot, cid, reportModel);
                }
            }
        }
    }

    public void preloadListAds(final Context context, final FeedsADConfigModel configModel) {
        preloadAds(TYPE_LIST, context, configModel);
    }

    public void preloadDetailAds(final Context context, final FeedsADConfigModel configModel) {
        preloadAds(TYPE_DETAIL, context, configModel);
    }

    /**
     * Receives the outcome of a page load started by a fetchAd miss.
     */
    public interface FeedsADListener {
        void onAdLoaded(AdFeedCallback ad);

        void onAdFailed(String msg);
    }

    /**
     * 调用fetch接口的时候需要提供的model
     */
    public static class FeedsADReportModel implements Parcelable {

        public static final Creator<FeedsADReportModel> CREATOR = new Creator<FeedsADReportModel>() {
            @Override
            public FeedsADReportModel createFromParcel(final Parcel in) {
                return new FeedsADReportModel(in);
            }

            @Override
            public FeedsADReportModel[] newArray(final int size) {
                return new FeedsADReportModel[size];
            }
        };

        /**
         * Set only through setPosition and kept across parceling; fillFromNewsItem and
         * copyWithSlotId leave it alone.
         */
        public int position;
        public String extraId;
        /**
         * 广告的代码位id
         */
        public String slotId;

        /**
         * 广告数据所在的栏目频道
         */
        public String cid;

        public int op;
        public int page;
        public int index;
        public String extra;
        public String adSource;

        public FeedsADReportModel() {

        }

        /**
         * A null item leaves every field as it was; position, extraId and extra are never touched
         * here.
         */
        public void fillFromNewsItem(NewsItemModel newsItemModel) {
            if (null != newsItemModel) {
                this.cid = newsItemModel.getCid();
                this.op = newsItemModel.getOp();
                this.page = newsItemModel.getPage();
                this.index = newsItemModel.getIndex();
                this.slotId = newsItemModel.getSlotId();
            }
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setSlotId(String slotId) {
            this.slotId = slotId;
        }

        public void setExtraId(String extraId) {
            this.extraId = extraId;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setPosition(final int current) {
            position = current;
        }

        /**
         * Nothing is reported unless the app and its session exist. For a BaiDu-type callback that
         * passes the sampling check, events 3 and 5 are reported together with the callback. Every
         * other case goes through the plain report with the event code.
         */
        public void report(@Nullable final AdFeedCallback feedCallback, final int date) {
            QKApp app = QKApp.getInstance();
            if (null != app && null != app.getSession()) {
                // Math.random() * 100 lies in [0, 100), so the default rate of 100 always passes,
                // while a rate of 30 passes about 30 percent of the time.
                if (adCacheRate >= Math.random() * 100
                        && null != feedCallback && feedCallback.getAdType() == AdType.BaiDu) {
                    switch (date) {
                        case 3:
                        case 5:
                            AdReporter.reportWithAd(this, feedCallback);
                            break;
                        default:
                            AdReporter.report(date, this);
                            break;
                    }
                } else {
                    AdReporter.report(date, this);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the reading order in the Parcel constructor field for field;
         * adSource is not written.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(position);
            dest.writeString(extraId);
            dest.writeString(slotId);
            dest.writeString(cid);
            dest.writeInt(op);
            dest.writeInt(page);
            dest.writeInt(index);
            dest.writeString(extra);
        }

        /**
         * Reads in exactly the order writeToParcel wrote.
         */
        FeedsADReportModel(final Parcel in) {
            position = in.readInt();
            extraId = in.readString();
            slotId = in.readString();
            cid = in.readString();
            op = in.readInt();
            page = in.readInt();
            index = in.readInt();
            extra = in.readString();
        }

        /**
         * Only slot id, cid, op, page and index are set on the copy; position, extraId, extra and
         * adSource keep their defaults.
         */
        public FeedsADReportModel copyWithSlotId(final String slotId) {
            FeedsADReportModel copy = new FeedsADReportModel();
            copy.slotId = slotId;
            copy.cid = cid;
            copy.op = op;
            copy.page = page;
            copy.index = index;
            return copy;
        }
    }
}
