package com.norvarel.qukan.sherlock.monitor;

import android.app.Activity;

import com.norvarel.qukan.sherlock.SherlockConfig;
import com.norvarel.qukan.sherlock.SherlockUtils;
import com.norvarel.qukan.sherlock.event.EventParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面停留：resume时记时，pause时生成页面事件
 */
public class ActivityTracker {

    private static final Map<Activity, Long> resumeTimes = new WeakHashMap<>();

    public static void track(Activity activity, SherlockConfig config) {
        resumeTimes.put(activity, SherlockUtils.realtimeMillis());
    }

    /**
     * Null when the page was not tracked since its last resume.
     */
    public static EventParams collect(Activity activity, SherlockConfig config) {
        Long resumeTime = resumeTimes.remove(activity);
        if (resumeTime == null) {
            return null;
        }
        EventParams params = new EventParams(10004);
        params.put("unique", activity.getClass().getSimpleName());
        params.put("duration", SherlockUtils.realtimeMillis() - resumeTime);
        return params;
    }
}
