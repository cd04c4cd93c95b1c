/*
 * Scroll listener that pauses image loading while a list moves fast and resumes it otherwise,
 * deciding on each scroll callback from the vertical delta alone.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.norvarel.qukan.lib.imageloader.LoaderDispatcher;

public final class ImageLoadScrollListener extends RecyclerView.OnScrollListener {

    private Context context;
    private Object extra;

    /**
     * Pixel delta per scroll callback above which loading pauses.
     */
    private final int defaultThreshold = 120;
    private int threshold;

    public ImageLoadScrollListener(Context context, Object extra) {
        this.context = context;
        this.extra = extra;
        this.threshold = defaultThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 快速滑动时暂停图片加载
        if (Math.abs(dy) > threshold) {
            LoaderDispatcher.getInstance().pauseRequests(context);
        } else {
            LoaderDispatcher.getInstance().resumeRequests(context);
        }
    }
}
