/*
 * Serves feed ads from a per-slot, per-channel cache and starts ad loads, merging concurrent
 * requests for the same slot and channel into one load. doRequestAd queues the caller's listener
 * in waitingListeners and starts a load only when that queue was empty; AdRequestCallback then
 * hands the loaded ad to the first queued non-null listener, or caches it when none waits. After
 * each result the callback checks shouldThrottle and requests again while fewer than
 * MIN_CACHED_COUNT ads are cached and fewer than MAX_FAILURE_COUNT consecutive failures were seen.
 * Callers take ready ads with takeCachedAd.
 */
package com.norvarel.qukan.utils.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.model.ADExtraParamsModel;
import com.norvarel.qukan.model.json.ADSADModel;
import com.norvarel.qukan.utils.ad.feeds.AdFeedCallback;
import com.norvarel.qukan.utils.ad.feeds.FeedsADGetter;
import com.norvarel.qukan.utils.ad.whitelist.AdWhiteList;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 信息流广告缓存。按广告位和频道缓存已加载的广告，并合并同一广告位、频道上正在进行的广告请求。
 */
public class FeedsAdCache {

    // 某个频道缓存的最小数量。当广告缓存数大于等于这个值时，将不再发起广告请求。
    private final static int MIN_CACHED_COUNT = 1;

    // 某个频道广告请求连续失败的最大数量。当某个频道广告请求连续失败达到此值时，将不再发起广告请求。
    private final static int MAX_FAILURE_COUNT = 2;

    /**
     * Loaded ads keyed by slot id, then channel; each channel list is filled at the end by
     * addCachedAd and drained from the front by takeCachedAd.
     */
    private HashMap<String, HashMap<String, List<AdFeedCallback>>> adCache;

    // 等待广告请求完成的装载器。部分广告可能被多个listener同时需要，所以需要提供这个缓存。以防重复发起广告请求
    private final HashMap<String, HashMap<String, List<FeedsADGetter.FeedsADListener>>> waitingListeners = new HashMap<>();

    // 某个频道广告请求的连续失败次数。当连续失败次数达到最大次数时，将不会再发起广告请求。
    private HashMap<String, HashMap<String, Integer>> failureCounts;

    // 不发起预加载请求的广告位
    private List<String> excludedSlots;

    /**
     * Each started load takes the next value, starting at 1, and stores it on its report model and
     * on its AdFeedCallback as the position.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();

    public FeedsAdCache() {
        initCaches();
    }

    public FeedsAdCache(HashMap<String, HashMap<String, List<AdFeedCallback>>> adCache) {
        initCaches();
        this.adCache = adCache;
        failureCounts = new HashMap<>();
    }

    private void initCaches() {
        adCache = new HashMap<>();
        failureCounts = new HashMap<>();
        excludedSlots = new ArrayList<>();
    }

    public void setExcludedSlots(List<String> excludedSlots) {
        if (excludedSlots != null) {
            this.excludedSlots.clear();
            this.excludedSlots.addAll(excludedSlots);
        }
    }

    /**
     * 从缓存中获取广告内容。</br>
     * <p/>
     * 如果缓存中有广告对象，则取出并提供出去；</br>
     * 如果缓存中没有可用的内容，直接返回<code>null</code>。</br>
     *
     * @param slotId  广告槽id
     * @param channel 频道唯一标识
     * @return 可用的广告内容
     */
    public synchronized AdFeedCallback takeCachedAd(final String slotId, final String channel, final FeedsADGetter.FeedsADReportModel reportModel) {
        AdFeedCallback rst = null;
        do {
            if (adCache == null) {
                break;
            }
            HashMap<String, List<AdFeedCallback>> channelCached = adCache.get(slotId);
            if (channelCached == null) {
                break;
            }
            final List<AdFeedCallback> callbacks = channelCached.get(channel);
            if (callbacks == null || callbacks.isEmpty()) {
                break;
            }
            // Takes the oldest entry and removes it so a second call does not get the same ad,
            // then binds the caller's report model to it.
            rst = callbacks.get(0);
            if (rst != null) {
                callbacks.remove(rst);
                rst.bindReportModel(reportModel);
            }
        } while (false);
        return rst;
    }

    /**
     * Page requests carry the caller's listener and go to doRequestAd without the exclusion check;
     * the first-page flag comes from ADExtraParamsModel.isFirstPage.
     */
    public void requestAdForPage(final Context context, String slotId, String channel, int page,
                                 final FeedsADGetter.FeedsADReportModel reportModel,
                                 final FeedsADGetter.FeedsADListener listener) {
        doRequestAd(context, slotId, new ADExtraParamsModel(channel, ADExtraParamsModel.isFirstPage(page)), reportModel, listener);
    }

    /**
     * 请求广告。广告位在排除列表中时，不会发起广告请求。
     *
     * @param slotId  广告槽id
     * @param channel 频道
     */
    public void requestAdIfAllowed(Context context, String slotId, String channel, final FeedsADGetter.FeedsADReportModel reportModel) {
        if (isSlotAllowed(slotId)) {
            // Preloads pass no listener; the null entry this adds to the waiting queue marks a
            // load in progress, so other requests for the same slot and channel merge into it.
            doRequestAd(context, slotId, new ADExtraParamsModel(channel, false), reportModel, null);
        }
    }

    private boolean isSlotAllowed(String slotId) {
        return excludedSlots == null || excludedSlots.isEmpty() || !excludedSlots.contains(slotId);
    }

    private void doRequestAd(final Context context, final String slotId, final ADExtraParamsModel extraModel,
                             final FeedsADGetter.FeedsADReportModel reportModel,
                             final FeedsADGetter.FeedsADListener listener) {
        final String channel = extraModel.getChannel();
        // 如果有等待该广告完成的队列，则取消整个过程。
        int waitingCount = addWaitingListener(slotId, channel, listener);
        // addWaitingListener returns the queue size from before adding, so only the caller that
        // found an empty queue starts a load. Example: a preload queues null (size 0, loads); a
        // page request for the same slot and channel then sees size 1 and only waits.
        if (waitingCount > 0) {
            return;
        }
        int pos = requestCounter.incrementAndGet();
        reportModel.setPosition(pos);
        Logger.log(String.format("ad request:slotid=%s,cid=%s", slotId, channel));
        reportModel.adSource = (AdWhiteList.getInstance().isWhite(slotId) ? "cpc" : "hz");
        // The start of a load is reported with code 1; AdRequestCallback reports failures with
        // code 2.
        reportModel.report(null, 1);
        // The listener is not stored in the callback here; it is taken from the waiting queue when
        // the result arrives.
        new AdFeedCallback(slotId, pos, new AdRequestCallback(context, slotId, channel, reportModel)).request(context, extraModel);
    }

    /**
     * 添加一个广告请求 listener。队列中已有相同的非空监听器时不再添加。
     *
     * @param slotId   广告槽位id
     * @param channel  广告所需加载的频道
     * @param listener 广告加载监听器
     * @return 添加前队列中的监听器数量
     */
    private int addWaitingListener(String slotId, String channel, FeedsADGetter.FeedsADListener listener) {
        synchronized (waitingListeners) {
            HashMap<String, List<FeedsADGetter.FeedsADListener>> listenersByChannel = waitingListeners.get(slotId);
            if (listenersByChannel == null) {
                listenersByChannel = new HashMap<>();
                waitingListeners.put(slotId, listenersByChannel);
            }
            List<FeedsADGetter.FeedsADListener> listeners = listenersByChannel.get(channel);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByChannel.put(channel, listeners);
            }
            // Read before adding, which is how doRequestAd tells a new load from a merged one.
            int rst = listeners.size();
            boolean contains = false;
            for (FeedsADGetter.FeedsADListener item : listeners) {
                // Only a non-null equal entry counts as a duplicate, so a null listener is added
                // on every call; an already queued listener is not added again, yet the call still
                // returns the existing size.
                if (item == null || !item.equals(listener)) {
                    continue;
                }
                contains = true;
            }
            if (!contains) {
                listeners.add(listener);
            }
            return rst;
        }
    }

    /**
     * 从等待队列移除一个广告监听。
     *
     * @param slotId   广告位id
     * @param channel  频道唯一标识
     * @param listener 需要移除的监听器
     * @return 移除后，当前队列中还存在的监听器数
     */
    private int removeWaitingListener(String slotId, String channel, FeedsADGetter.FeedsADListener listener) {
        synchronized (waitingListeners) {
            HashMap<String, List<FeedsADGetter.FeedsADListener>> listenersByChannel = waitingListeners.get(slotId);
            if (listenersByChannel == null) {
                listenersByChannel = new HashMap<>();
                waitingListeners.put(slotId, listenersByChannel);
            }
            List<FeedsADGetter.FeedsADListener> listeners = listenersByChannel.get(channel);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByChannel.put(channel, listeners);
            }
            listeners.remove(listener);
            return listeners.size();
        }
    }

    /**
     * 从等待队列弹出一个等待广告。
     *
     * @param slotId  物料位id
     * @param channel 广告频道
     * @return 请求这个广告所需的广告回调。
     */
    private FeedsADGetter.FeedsADListener pollWaitingListener(String slotId, String channel) {
        synchronized (waitingListeners) {
            HashMap<String, List<FeedsADGetter.FeedsADListener>> listenersByChannel = waitingListeners.get(slotId);
            if (listenersByChannel == null) {
                listenersByChannel = new HashMap<>();
                waitingListeners.put(slotId, listenersByChannel);
            }
            List<FeedsADGetter.FeedsADListener> listeners = listenersByChannel.get(channel);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByChannel.put(channel, listeners);
            }
            FeedsADGetter.FeedsADListener listener = null;
            // Drops null placeholders from the head until a non-null listener or an empty list is
            // found. Example: [null, L] returns L and leaves []; [null] returns null and leaves
            // [], so the next request may start a load.
            do {
                if (listeners.isEmpty()) {
                    break;
                }
                listener = listeners.get(0);
                if (listener != null) {
                    break;
                }
                listeners.remove(null);
            } while (true);
            listeners.remove(listener);
            return listener;
        }
    }

    private void incrementFailureCount(String slotId, String channel) {
        if (failureCounts == null) {
            failureCounts = new HashMap<>();
        }
        HashMap<String, Integer> counts = failureCounts.get(slotId);
        if (counts == null) {
            counts = new HashMap<>();
            failureCounts.put(slotId, counts);
        }
        Integer count = counts.get(channel);
        if (count == null) {
            count = 0;
        }
        counts.remove(channel);
        // Counts consecutive failures; resetFailureCount after a success brings the channel back
        // to zero by removing its entry.
        counts.put(channel, count + 1);
    }

    private void resetFailureCount(String slotId, String channel) {
        if (failureCounts != null) {
            HashMap<String, Integer> counts = failureCounts.get(slotId);
            if (counts != null) {
                counts.remove(channel);
            }
        }
    }

    /**
     * 判断广告是否需要限流。当缓存的广告内容数量达到最小缓存数或连续失败次数达到最大连续失败次数时，将限制广告请求。
     *
     * @param slotId  广告槽位id
     * @param channel 频道唯一标识
     * @return 当广告请求需要限流时，返回<code>true</code>，否则返回<code>false</code>
     */
    public boolean shouldThrottle(String slotId, String channel) {
        // Example: after one failure the count is 1 and with nothing cached this is false, so the
        // callback retries; after a second failure it is 2 and retries stop. A single cached ad
        // already throttles.
        return getCachedAdCount(slotId, channel) >= MIN_CACHED_COUNT || getFailureCount(slotId, channel) >= MAX_FAILURE_COUNT;
    }

    private int getFailureCount(String slotId, String channel) {
        int rst = 0;
        if (failureCounts != null) {
            HashMap<String, Integer> counts = failureCounts.get(slotId);
            if (counts != null) {
                Integer count = counts.get(channel);
                rst = count == null ? 0 : count;
            }
        }
        return rst;
    }

    private int getCachedAdCount(String slotId, String channel) {
        int rst = 0;
        if (adCache != null) {
            HashMap<String, List<AdFeedCallback>> caches = adCache.get(slotId);
            if (caches != null) {
                List<AdFeedCallback> callbacks = caches.get(channel);
                rst = callbacks == null ? 0 : callbacks.size();
            }
        }
        return rst;
    }

    private synchronized void addCachedAd(String slotId, String channel, AdFeedCallback ad) {
        if (adCache == null) {
            adCache = new HashMap<>();
        }
        HashMap<String, List<AdFeedCallback>> caches = adCache.get(slotId);
        if (caches == null) {
            caches = new HashMap<>();
            adCache.put(slotId, caches);
        }
        List<AdFeedCallback> callbacks = caches.get(channel);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            caches.put(channel, callbacks);
        }
        Activity activity = null;
        if (QKApp.getInstance() != null) {
            activity = QKApp.getInstance().getTopActivity();
        }
        // 移除空的以及对当前Activity不可用的缓存
        for (int i = callbacks.size() - 1; i >= 0; --i) {
            // The loop runs from the end so removing by index does not skip entries; availability
            // is checked only when a top activity is known.
            AdFeedCallback callback = callbacks.get(i);
            if (callback == null) {
                callbacks.remove(i);
                continue;
            }
            if (activity != null && !callback.isAvailableFor(activity)) {
                callbacks.remove(i);
            }
        }
        callbacks.add(ad);
        Logger.log(String.format("ad request cache:[{cid=%s},{slot_id=%s}", channel, slotId));
    }

    /**
     * Receives the results of one load; each load started by doRequestAd gets its own instance and
     * report model.
     */
    private class AdRequestCallback implements AdFeedCallback.AdLoadListener {

        /**
         * Held softly so the Context can be reclaimed while a load is pending; getContext then
         * falls back to the app's top activity.
         */
        SoftReference<Context> contextRef;
        String slotId;
        String channel;
        /**
         * Null until a result polls a listener from the waiting queue; onRequestRestarted
         * re-queues whatever value it holds at that time.
         */
        FeedsADGetter.FeedsADListener listener;
        FeedsADGetter.FeedsADReportModel reportModel;

        AdRequestCallback(Context context, String slotId, String channel, FeedsADGetter.FeedsADReportModel reportModel) {
            contextRef = new SoftReference<>(context);
            this.slotId = slotId;
            this.channel = channel;
            this.reportModel = reportModel;
        }

        @Override
        public void onAdLoaded(AdFeedCallback ad) {
            ad.setReportModel(reportModel);
            // Polling also drops null placeholders, which frees the queue for the follow-up
            // request below.
            listener = FeedsAdCache.this.pollWaitingListener(slotId, channel);
            if (listener != null) {
                listener.onAdLoaded(ad);
            } else {
                FeedsAdCache.this.addCachedAd(slotId, channel, ad);
            }
            FeedsAdCache.this.resetFailureCount(slotId, channel);
            Context context = getContext();
            // 当频道未达到限流条件时，继续请求广告
            if (context != null && !FeedsAdCache.this.shouldThrottle(slotId, channel)) {
                // The follow-up preload goes through the exclusion check and uses a copy of the
                // report model with the slot id, not this load's model.
                FeedsAdCache.this.requestAdIfAllowed(context, slotId, channel, reportModel.copyWithSlotId(slotId));
            }
        }

        @Override
        public void onAdRequested(ADSADModel adAdModel) {
            reportModel.setSlotId(adAdModel.getSlotid());
            reportModel.report(null, 1);
        }

        @Override
        public void onReportData(String reportData) {
            reportModel.setExtraId(reportData);
        }

        @Override
        public void onRequestRestarted(String slotId) {
            reportModel.setSlotId(slotId);
            reportModel.report(null, 1);
            // Queues the stored listener, or null when none was polled yet, under the original
            // slot id, so requests arriving during the restarted load merge into it.
            FeedsAdCache.this.addWaitingListener(this.slotId, channel, listener);
        }

        @Override
        public void onAdFailed(String reportData) {
            Logger.log(String.format("ad request failed:cid=%s,slot_id=%s", channel, slotId));
            reportModel.setExtra(reportData);
            reportModel.report(null, 2);
            listener = FeedsAdCache.this.pollWaitingListener(slotId, channel);
            if (listener != null) {
                listener.onAdFailed(reportData);
            }
            // 记录连续失败次数，未达到限流条件时重新请求广告
            FeedsAdCache.this.incrementFailureCount(slotId, channel);
            // The count was raised first so this check sees the current failure; the first failure
            // leaves count 1 and, with nothing cached, leads to a retry.
            if (!FeedsAdCache.this.shouldThrottle(slotId, channel)) {
                Context context = getContext();
                if (context != null) {
                    // The retry calls doRequestAd directly, skipping the exclusion check, and
                    // passes the listener just told of the failure, so it is queued again and
                    // receives the retry's result too.
                    FeedsAdCache.this.doRequestAd(context, slotId, new ADExtraParamsModel(channel, false), reportModel.copyWithSlotId(slotId), listener);
                }
            }
        }

        @Nullable
        private Context getContext() {
            Context context = contextRef.get();
            if (context == null) {
                context = QKApp.getInstance() == null ? null : QKApp.getInstance().getTopActivity();
            }
            return context;
        }
    }
}
