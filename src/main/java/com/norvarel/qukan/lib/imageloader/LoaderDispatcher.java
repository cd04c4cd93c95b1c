/*
 * Eagerly created singleton that implements the loader contract by forwarding each call to a
 * replaceable backend loader, a Glide-based one by default. Calls to load, destroyRequests,
 * pauseRequests and resumeRequests are wrapped in a Runnable and handed to MainThreadRunner.post,
 * while trimMemory, cancel and loadBitmap run directly on the caller's thread. It also holds an
 * OkHttp client builder, which starts as null, that other code can set and read back.
 */
package com.norvarel.qukan.lib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.lib.imageloader.loader.Loader;
import com.norvarel.qukan.lib.imageloader.util.ImageRequest;

import okhttp3.OkHttpClient;

/**
 * <p/>
 * 图片加载调度类
 */
public class LoaderDispatcher implements Loader {

    //默认使用glide图片加载框架
    private Loader loader;

    private static final LoaderDispatcher instance = new LoaderDispatcher();
    private OkHttpClient.Builder okHttpBuilder;

    /**
     * The field has no initializer, so the Glide loader is installed here before any caller can
     * reach the instance.
     */
    private LoaderDispatcher() {
        if (loader == null) {
            loader = new com.norvarel.qukan.lib.imageloader.loader.glide.GlideLoader();
        }
    }

    public static LoaderDispatcher getInstance() {
        return instance;
    }


    /**
     * Posted calls that have not run yet also use the new loader, because each Runnable reads the
     * field only when it runs; passing null turns every call into a no-op and makes loadBitmap
     * return null.
     */
    public LoaderDispatcher setLoader(final Loader loader) {

        this.loader = loader;
        return this;
    }

    public void clearMemory(Context who) {
        trimMemory(who, -1);
    }

    @Override
    public void trimMemory(Context context, int level) {
        if (loader != null) {
            loader.trimMemory(context, level);
        }
    }

    @Override
    public void load(final ImageRequest request) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.load(request);
                }
            }
        });
    }

    @Override
    public void cancel(final ImageRequest request) {
        if (loader != null) {
            loader.cancel(request);
        }
    }

    /**
     * Runs synchronously on the caller's thread and returns whatever the backend returns, or null
     * when no loader is set.
     */
    @Override
    public Bitmap loadBitmap(final ImageRequest request) {
        if (loader != null) {
            return loader.loadBitmap(request);
        }
        return null;
    }

    @Override
    public void destroyRequests(final Context context) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.destroyRequests(context);
                }
            }
        });
    }

    @Override
    public void pauseRequests(final Context context) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.pauseRequests(context);
                }
            }
        });

    }

    @Override
    public void resumeRequests(final Context context) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    loader.resumeRequests(context);
                }
            }
        });
    }


    public void setOkHttpBuilder(final OkHttpClient.Builder builder) {
        okHttpBuilder = builder;
    }

    public OkHttpClient.Builder getOkHttpBuilder() {
        return okHttpBuilder;
    }



}
