package com.norvarel.qukan.lib.imageloader.loader.glide.network.progress;

import com.norvarel.qukan.lib.imageloader.util.LoadStat;
import com.norvarel.qukan.lib.imageloader.util.ProgressListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Progress listeners and load statistics of the loads in flight, keyed by url.
 */
public class ProgressManager {

    private static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();
    private static final Map<String, LoadStat> stats = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    public static void removeListener(String url) {
        listeners.remove(url);
    }

    public static LoadStat getStat(String url) {
        return url == null ? null : stats.get(url);
    }

    public static void removeStat(String url) {
        if (url != null) {
            stats.remove(url);
        }
    }
}
