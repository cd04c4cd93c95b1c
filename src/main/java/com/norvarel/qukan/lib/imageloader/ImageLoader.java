package com.norvarel.qukan.lib.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.qukan.lib.imageloader.util.ImageRequest;

/**
 * <p/>
 * Proxy for loading images
 */
public class ImageLoader {

    /**
     * Creates a request builder bound to the given context.
     *
     * @param who 加载图片的环境上下文（context，activity，fragment）
     * @return Request builder for image loading.
     */
    public static ImageRequest.Builder with(Context who) {
        // The builder keeps only this context. GlideLoader later skips the load if the context is
        // an activity that is already destroyed.
        return new ImageRequest.Builder(who);
    }

    /**
     * The fragment is kept instead of a context. GlideLoader skips the load once the fragment's
     * activity is destroyed.
     */
    public static ImageRequest.Builder with(final Fragment who) {
        return new ImageRequest.Builder(who);
    }

    /**
     * Forwards to the shared dispatcher, so it acts on whichever loader is installed there at call
     * time.
     */
    public static void trimMemory(Context context, int level) {
        LoaderDispatcher.getInstance().trimMemory(context, level);
    }
}
