package com.norvarel.qukan.lib.imageloader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.qukan.lib.imageloader.LoaderDispatcher;

import java.io.File;

/**
 * 一次图片加载的参数，由Builder创建，交给LoaderDispatcher执行
 */
public class ImageRequest {

    private Context context;
    private Fragment fragment;
    private String url;
    private File file;
    private Uri uri;
    private int placeholderRes;
    private View targetView;
    private ImageLoadListener loadListener;
    private ProgressListener progressListener;
    private int overrideWidth;
    private int overrideHeight;
    private boolean circleCrop;
    private boolean crossFade;
    private boolean gif;

    public Context getContext() {
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public View getTargetView() {
        return targetView;
    }

    public ImageLoadListener getLoadListener() {
        return loadListener;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * 0 (with getOverrideHeight) leaves the size to the target.
     */
    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isGif() {
        return gif;
    }

    public static class Builder {
        private final ImageRequest request = new ImageRequest();

        public Builder(Context context) {
            request.context = context;
        }

        public Builder(Fragment fragment) {
            request.fragment = fragment;
        }

        public Builder load(String url) {
            request.url = url;
            return this;
        }

        /**
         * Loaded when no url is given.
         */
        public Builder placeholder(int resId) {
            request.placeholderRes = resId;
            return this;
        }

        public Builder listener(ImageLoadListener listener) {
            request.loadListener = listener;
            return this;
        }

        public void into(View view) {
            request.targetView = view;
            LoaderDispatcher.getInstance().load(request);
        }

        /**
         * Loads into the cache only; the listener still hears the result.
         */
        public void preload() {
            LoaderDispatcher.getInstance().load(request);
        }

        /**
         * Blocks until loaded; call off the main thread. Null when the load fails.
         */
        public Bitmap getBitmap() {
            return LoaderDispatcher.getInstance().loadBitmap(request);
        }
    }
}
