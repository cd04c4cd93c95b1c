/*
 * Lazily created singleton that decides, from stored preferences, whether the news tab may appear
 * yet, and remembers the last decision the tab manager made.
 */
package com.norvarel.qukan.card;

import android.content.Context;

import com.norvarel.qukan.utils.PrefsHelper;

/**
 * 判断是否显示资讯tab
 *
 */

public class NewsTabPolicy {
    //是否显示资讯tab
    private boolean newsTabShown;

    private NewsTabPolicy() {
    }

    public static NewsTabPolicy getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private final static NewsTabPolicy INSTANCE=new NewsTabPolicy();
    }

    /**
     * 判断资讯tab是否应该被显示
     * true:显示，false:不显示
     */
    public boolean isNewsTabDue(Context context) {
        //判断是否显示
        int hour = (int) PrefsHelper.getValue(context, "key_news_tab_show_delay", 0);
        //默认0时不显示资讯tab
        if (hour == 0) {
            // A stored delay of 0, which is also the default, keeps the tab hidden.
            return false;
        }
        // A delay of -1 means the tab is shown without waiting.
        if (hour == -1) {
            hour = 0;
        }
        //判断是否满足显示条件
        long startTime = (long) PrefsHelper.getValue(context, "key_first_start_time", 0L);
        long curTime = System.currentTimeMillis();
        // Compares the whole hours elapsed since the first-start time with the delay. For example,
        // a delay of 3 with 2.5 hours elapsed gives 2 - 3 < 0, so the tab stays hidden until 3
        // full hours have passed.
        if (((curTime - startTime) / 1000 / 60 / 60) - hour < 0) { //启动时间不满足认为不应该显示，否则应当显示。
            return false;
        }
        return true;
    }

    public boolean isNewsTabShown() {
        return newsTabShown;
    }

    public void setNewsTabShown(boolean newsTabShown) {
        this.newsTabShown = newsTabShown;
    }
}
