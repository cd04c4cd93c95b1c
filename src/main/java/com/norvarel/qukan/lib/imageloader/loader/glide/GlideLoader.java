/*
 * Glide-backed implementation of the loader contract that turns an ImageRequest into a configured
 * Glide RequestBuilder and runs it. buildRequest picks a Glide manager from the request's context
 * or fragment, chooses the decoded type, applies size, circle crop and transition options,
 * registers the request's progress listener by URL and attaches a listener that notifies the
 * caller and reports a load statistic. load, cancel and loadBitmap all go through buildRequest and
 * do nothing, or return null, when it yields no builder because the context is missing or its
 * activity is destroyed.
 */
package com.norvarel.qukan.lib.imageloader.loader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norvarel.qukan.lib.imageloader.loader.Loader;
import com.norvarel.qukan.lib.imageloader.loader.glide.network.progress.ProgressManager;
import com.norvarel.qukan.lib.imageloader.util.ImageRequest;
import com.norvarel.qukan.lib.imageloader.util.LoadStat;
import com.norvarel.qukan.lib.imageloader.util.ProgressListener;
import com.norvarel.qukan.lib.report.EventLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class GlideLoader implements Loader {

    @Override
    public void trimMemory(Context context, int level) {

    }


    /**
     * Type 3 makes getRequestBuilder call asGif for GIF requests; everything else uses type 2, a
     * generic Drawable.
     */
    @Override
    public void load(final ImageRequest request) {

        RequestBuilder builder;
        if (request.isGif()) {
            builder = buildRequest(request, 3);
        } else {
            builder = buildRequest(request, 2);
        }

        if (builder != null) {
            // A request without a target view is a preload: it only fills the cache, and its
            // listener still hears the result.
            if (request.getTargetView() == null) {
                builder.preload();
            } else {
                if (request.getTargetView() instanceof ImageView) {
                    ImageView imageView = (ImageView) request.getTargetView();

                    builder.into(imageView);

                } else {

                    // Views that are not ImageViews get the loaded drawable set as their
                    // background through a custom target instead of Glide's view target.
                    final View view = request.getTargetView();

                    builder.into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            Drawable drawable = resource;
                            view.setBackgroundDrawable(drawable);
                        }
                    });
                }
            }
        }
    }


    @Override
    public void cancel(final ImageRequest request) {
        // The builder is built only to check that the context or fragment is still usable; as a
        // side effect it also registers the request's progress listener. Clearing through the
        // target view cancels whatever Glide request is tied to that view, so requests without a
        // target view are not cancelled here.
        RequestBuilder glideRequest = buildRequest(request, 2);


        if (glideRequest != null && request.getTargetView() != null) {
            Glide.with(request.getTargetView()).clear(request.getTargetView());
        }
    }

    @Override
    public Bitmap loadBitmap(ImageRequest request) {
        // Type 0 asks Glide for a Bitmap; submit() starts the load and get() blocks the calling
        // thread until it finishes.
        RequestBuilder glideRequest = buildRequest(request, 0);

        if (glideRequest == null) {
            return null;
        }
        FutureTarget futureTarget = glideRequest.submit();

        Bitmap bitmap = null;

        // Interruption or a failed load is printed and yields null rather than an exception.
        try {
            bitmap = (Bitmap) futureTarget.get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void destroyRequests(Context who) {
        // Clears Glide's in-memory cache for the whole app rather than touching individual
        // requests; Glide expects clearMemory on the main thread.
        Glide.get(who).clearMemory();
    }

    /**
     * Returns null when getRequestBuilder does, otherwise the builder with options, transition and
     * listener applied. Each call invokes ProgressManager.addListener again and creates a fresh
     * RequestListener.
     */
    private RequestBuilder buildRequest(ImageRequest request, int type) {
        RequestBuilder requestBuilder = getRequestBuilder(request, type);

        if (requestBuilder == null) {
            return null;
        }

        RequestOptions options = new RequestOptions().override(request.getOverrideWidth(), request.getOverrideHeight());

        if (request.isCircleCrop()) {
            options = options.transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
        }

        TransitionOptions transitionOptions;
        if (request.isCrossFade()) {
            transitionOptions = DrawableTransitionOptions.withCrossFade();
        } else {
            transitionOptions = new DrawableTransitionOptions().dontTransition();
        }

        // The progress listener is registered under the URL before the builder is returned, so it
        // is in place before Glide starts the load.
        recordCacheKey(request);

        RequestListener listener = createListener(request);

        return requestBuilder.apply(options).transition(transitionOptions).listener(listener);
    }


    /**
     * Returns null when neither a context nor a fragment is set, when the context is an already
     * destroyed activity, or when the fragment has no activity or a destroyed one. When both are
     * set, the context wins.
     */
    private RequestBuilder getRequestBuilder(ImageRequest request, int type) {

        Context context = request.getContext();

        Fragment fragment = request.getFragment();
        if (context == null && fragment == null) {
            return null;
        }

        if (context != null && (context instanceof FragmentActivity || context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return null;
            }
        }

        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity == null || isActivityDestroyed(activity)) {
                return null;
            }
        }

        // The null check at the top guarantees one of these branches runs, so glideManager is
        // non-null below.
        RequestManager glideManager = null;
        if (context != null ) {
            glideManager = Glide.with(context);
        } else if (fragment != null) {
            glideManager =  Glide.with(fragment);
        }
        RequestBuilder glideRequestBuilder = null;

        // Type codes map to the decoded resource: 0 Bitmap, 1 File, 2 Drawable, 3 GIF, and any
        // other value falls back to Drawable.
        if (type == 2) {
            glideRequestBuilder = glideManager.asDrawable();
        } else if (type == 1) {
            glideRequestBuilder = glideManager.asFile();
        } else if (type == 0) {
            glideRequestBuilder = glideManager.asBitmap();
        } else if (type == 3) {
            glideRequestBuilder = glideManager.asGif();
        } else {
            glideRequestBuilder = glideManager.asDrawable();
        }

        // The model is chosen by priority: a non-empty URL, then a non-zero placeholder resource
        // id, then a file that exists, then a URI, else an empty string. A request with an empty
        // URL and a resource id therefore loads that resource even if a file is also set.
        if (!TextUtils.isEmpty(request.getUrl())) {
            glideRequestBuilder = glideRequestBuilder.load(request.getUrl());

        } else if (request.getPlaceholderRes() != 0) {
            glideRequestBuilder = glideRequestBuilder.load(Integer.valueOf(request.getPlaceholderRes()));

        } else if (request.getFile() != null && request.getFile().exists()) {
            glideRequestBuilder = glideRequestBuilder.load(request.getFile());

        } else if (request.getUri() != null) {
            glideRequestBuilder = glideRequestBuilder.load(request.getUri());

        } else {
            glideRequestBuilder = glideRequestBuilder.load("");
        }

        return glideRequestBuilder;
    }

    private void recordCacheKey(ImageRequest request) {
        String url = request.getUrl();
        ProgressListener listener = request.getProgressListener();

        if (listener != null && !TextUtils.isEmpty(url)) {
            ProgressManager.addListener(url, listener);
        }
    }

    private boolean isActivityDestroyed(Activity activity) {
        // Before API 17 the destroyed check is skipped, so such activities are always treated as
        // alive.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * Both callbacks remove the URL's progress listener and its pending LoadStat from
     * ProgressManager. Both return false, so Glide still runs its normal target handling, such as
     * setting the resource or an error drawable.
     */
    private RequestListener createListener(final ImageRequest request) {
        final String url = request.getUrl();

        return new RequestListener() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                          boolean isFirstResource) {

                e.printStackTrace();

                if (request.getLoadListener() != null) {
                    request.getLoadListener().onFailed(e.getMessage());
                }

                if (!TextUtils.isEmpty(url)) {
                    ProgressManager.removeListener(url);
                }

                // A failure is always reported: if ProgressManager recorded no stat for this URL,
                // a new one with zero duration and status "0" is built so the error message still
                // gets logged.
                LoadStat stat = ProgressManager.getStat(url);
                if (stat == null) {
                    stat = new LoadStat()
                            .setUnique(url)
                            .setDuration(0)
                            .setStatus("0");
                }
                stat.setErrorMsg(e.getMessage());

                ProgressManager.removeStat(url);

                saveStat(stat);

                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                               DataSource dataSource, boolean isFirstResource) {

                if (request.getLoadListener() != null) {

                    request.getLoadListener().onSuccess();
                }

                if (!TextUtils.isEmpty(url)) {
                    ProgressManager.removeListener(url);
                }

                LoadStat stat = ProgressManager.getStat(url);

                // Success is reported only when ProgressManager holds a stat for the URL; its size
                // is filled from a Bitmap or a BitmapDrawable and left as recorded for other
                // drawable types such as GIFs.
                if (stat != null) {
                    if (resource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) resource;
                        if (bitmap != null) {
                            stat.setWidth(bitmap.getWidth())
                                    .setHeight(bitmap.getHeight());
                        }
                    } else if (resource instanceof BitmapDrawable) {
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        stat.setWidth(drawable.getMinimumWidth()).setHeight(drawable.getMinimumHeight());
                    }

                    saveStat(stat);
                }

                ProgressManager.removeStat(url);

                return false;
            }
        };
    }


    /**
     * Flattens the stat into a map keyed by field name, with 10005 used both as the map's cmd
     * entry and as the event code passed to EventLogger.
     */
    private void saveStat(LoadStat stat) {
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", 10005);
        map.put("unique", stat.getUnique());
        map.put("duration", stat.getDuration());
        map.put("status", stat.getStatus());
        map.put("errorMsg", stat.getErrorMsg());
        map.put("memorySize", stat.getMemorySize());
        map.put("width", stat.getWidth());
        map.put("height", stat.getHeight());
        EventLogger.INSTANCE.report(10005, map);
    }
}
