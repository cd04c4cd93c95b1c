/*
 * Loads images from URLs on the RxJava io scheduler and delivers them on the Android main thread
 * to an ImageView, a view background or a caller. The keyed variants cache each image as key +
 * ".png" and store its URL in prefs under the same key. A cached file is reused only when the
 * stored URL equals the requested one. Each public loader subscribes a chain of small helper
 * Function, Consumer and Action classes that call back into the static methods here; the
 * onSubscribe consumers store the subscription in the static Disposable fields that the loaders
 * return. The class also serves as a lazily created singleton that holds two profile background
 * bitmaps, and it can show two images only after both have loaded.
 */
package com.norvarel.qukan.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.lib.imageloader.util.ImageLoadListener;
import com.norvarel.qukan.utils.ImageSaver;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicInteger;

public class CardImageLoader {
    public static final String OPEN_SCREEN_IMAGE_KEY = "open_screen_image";
    public static final String INVITE_TOP_IMAGE_KEY = "invite_top_image";
    /**
     * Holds the most recent subscription of each loader kind. Each new call overwrites it, so only
     * the latest one is kept.
     */
    private static io.reactivex.disposables.Disposable loadDisposable;

    private static io.reactivex.disposables.Disposable viewLoadDisposable;

    private static io.reactivex.disposables.Disposable viewBgDisposable;

    private static io.reactivex.disposables.Disposable imageLoadDisposable;

    /**
     * Returns the cached bitmap at once when prefs hold this exact url under imageKey and the file
     * decodes. Otherwise it returns null and starts a background download that refills the cache
     * for later calls. Example: the saved URL is "A" and "B" is requested, so the result is null;
     * a later call for "B" after the download finishes hits the cache.
     */
    public static Bitmap loadCachedBitmap(Context context, final String imageKey, final String url) {
        // The reference is read immediately while context is still strongly held, so ctx is simply
        // context; a null context skips all work.
        final Context ctx = new SoftReference<>(context).get();

        Bitmap bitmap = null;

        if (ctx != null && !TextUtils.isEmpty(url)) {
            String savedUrl = (String) PrefsHelper.getValue(ctx, imageKey, "");

            if (!TextUtils.isEmpty(savedUrl) && savedUrl.equals(url)) {
                String imagePath = AppConstants.IMAGE_CACHE_PATH + imageKey + ".png";

                bitmap = BitmapFactory.decodeFile(imagePath);

                if (bitmap != null) {
                    return bitmap;
                }
                // The pref is cleared when the file no longer decodes, so that the entry cannot
                // keep matching a file that is missing or broken.
                PrefsHelper.putValue(ctx, imageKey, "");
            }

            // the cached file is missing or outdated, so download it again
            io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(LoadAndCacheFunction.create(context, imageKey, ctx)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(BitmapConsumer.getInstance(), PrintStackConsumer.getInstance());
        }

        return bitmap;
    }

    /**
     * Runs on the io thread through LoadAndCacheFunction; getBitmap blocks there. The URL is
     * recorded only after the PNG has been saved, so if the save throws, the pref is not updated
     * and the error goes to the subscriber's error consumer.
     */
    static Bitmap downloadAndCache(Context context, final String imageKey, Context mContext, String value) throws Exception {
        Bitmap bitmap = ImageLoader.with(context).load(value).getBitmap();

        ImageSaver.saveToFile(AppConstants.IMAGE_CACHE_PATH, imageKey + ".png", bitmap, Bitmap.CompressFormat.PNG);

        PrefsHelper.putValue(mContext, imageKey, value);

        return bitmap;
    }

    static void consumeBitmap(Bitmap bitmap) throws Exception {

    }

    /**
     * Returns null when nothing is pending: a null context, an empty url, or a cache hit, where
     * the bitmap is set synchronously. Otherwise it starts a download, returns the loadDisposable
     * field and clears a stale pref first when the cached file fails to decode.
     */
    public static io.reactivex.disposables.Disposable loadImage(Context context, final ImageView view, final String key, final String url) {
        final Context ctx = new SoftReference<>(context).get();

        if (ctx != null && !TextUtils.isEmpty(url)) {
            String savedUrl = (String) PrefsHelper.getValue(ctx, key, "");

            if (TextUtils.isEmpty(savedUrl) || !savedUrl.equals(url)) {
                io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ContextStringFunction.of(ctx, key)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ImageBitmapSetter.of(view), ThrowableHandler.getInstance(), FetchCompleteAction.getInstance(), LoadSubscribeConsumer.getInstance());

                return loadDisposable;
            } else {
                String imagePath = AppConstants.IMAGE_CACHE_PATH + key + ".png";

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                if (bitmap == null) {
                    PrefsHelper.putValue(ctx, key, "");
                    io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ContextStringFunction.of(ctx, key)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ImageBitmapSetter.of(view), ThrowableHandler.getInstance(), FetchCompleteAction.getInstance(), LoadSubscribeConsumer.getInstance());

                    return loadDisposable;
                } else {
                    view.setImageBitmap(bitmap);
                }
            }
        }

        return null;
    }

    /**
     * Saves to IMAGE_SAVE_PATH rather than IMAGE_CACHE_PATH and records url under key only after
     * the save succeeds.
     */
    static Bitmap downloadAndCacheAlt(Context context, String key, String url) throws Exception {
        Bitmap bitmap = ImageLoader.with(context).load(url).getBitmap();

        ImageSaver.saveToFile(AppConstants.IMAGE_SAVE_PATH, key + ".png", bitmap, Bitmap.CompressFormat.PNG);

        PrefsHelper.putValue(context, key, url);

        return bitmap;
    }

    static void consumeError(Throwable throwable) throws Exception {

    }

    static void resetLoadDisposable() throws Exception {

    }

    static void setLoadDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
        loadDisposable = disposable;
    }

    /**
     * No cache is involved: every call fetches url again. The fourth consumer,
     * ViewLoadDisposableSetter, stores the subscription in viewLoadDisposable as the chain is
     * subscribed, and that field is returned here.
     */
    public static io.reactivex.disposables.Disposable loadImage(final ImageView view, final String url) {
        if (view == null || view.getContext() == null || TextUtils.isEmpty(url)) return null;

        io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ImageUrlFunction.of(view, url)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ImageViewBitmapConsumer.create(view), StackTraceConsumer.getInstance(), LoadCompleteAction.getInstance(), ViewLoadDisposableSetter.getInstance());

        return viewLoadDisposable;
    }

    /**
     * The emitted value is ignored; the captured url is loaded, which is the same string passed to
     * just.
     */
    static Bitmap fetchBitmap(ImageView view, String url, String value) throws Exception {
        return ImageLoader.with(view.getContext()).load(url).getBitmap();
    }

    static void setViewLoadDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
        viewLoadDisposable = disposable;
    }

    static void onLoadComplete() throws Exception {

    }

    /**
     * Sets the fetched bitmap as the view's background on the main thread; it returns
     * viewBgDisposable, the field that setViewBgDisposable writes.
     */
    public static io.reactivex.disposables.Disposable loadBackground(final View view, final String url) {
        if (view == null || view.getContext() == null || TextUtils.isEmpty(url)) return null;

        io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ViewBitmapFunction.create(view, url)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ViewBackgroundConsumer.create(view), ThrowableTraceConsumer.getInstance(), ViewLoadCompleteAction.getInstance(), FetchSubscribeConsumer.getInstance());

        return viewBgDisposable;
    }

    static Bitmap fetchBitmap(View view, String url, String value) throws Exception {
        return ImageLoader.with(view.getContext()).load(url).getBitmap();
    }

    static void setViewBackground(View view, Bitmap bitmap) throws Exception {
        // Wrapping the bitmap with the view's Resources gives the drawable that context's display
        // density.
        view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), bitmap));
    }

    static void setViewBgDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
        viewBgDisposable = disposable;
    }

    static void onViewBgComplete() throws Exception {

    }

    /**
     * Scales the view's height to keep the image's aspect ratio at the view's current width, so
     * the view must already be laid out; a width of 0 gives a height of 0.
     */
    public static io.reactivex.disposables.Disposable loadProportionalImage(final ImageView view, final String url) {
        if (view == null || view.getContext() == null || TextUtils.isEmpty(url)) return null;

        io.reactivex.Observable.just(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ImageLoadFunction.of(view, url)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ImageBitmapApplier.of(view), PrintErrorConsumer.getInstance(), ProportionalImageCompleteAction.getInstance(), TaskSubscribeConsumer.getInstance());

        return imageLoadDisposable;
    }

    static Bitmap fetchBitmapFromView(ImageView view, String url, String value) throws Exception {
        return ImageLoader.with(view.getContext()).load(url).getBitmap();
    }

    static void setProportionalBitmap(ImageView view, Bitmap bitmap) throws Exception {
        setProportion(bitmap, view);
    }

    static void setImageLoadDisposable(io.reactivex.disposables.Disposable disposable) throws Exception {
        imageLoadDisposable = disposable;
    }

    private static void setProportion(Bitmap bitmap, ImageView imageView) {

        int viewWidth = imageView.getWidth();
        Logger.d("setProportion", "viewWidth：" + viewWidth);
        int bitmapHeight = bitmap.getHeight();
        Logger.d("setProportion", "bitmapHeight:" + bitmapHeight);

        int bitmapWidth = bitmap.getWidth();
        Logger.d("setProportion", "bitmapWidth:" + bitmapWidth);

        // Example: a view 1080 wide with a 540 by 300 bitmap gives 1080 / 540 = 2.0, times 300,
        // which is a height of 600.
        int viewHeight = (int) (((float)viewWidth / (float)bitmapWidth) * bitmapHeight);
        Logger.d("setProportion", "viewHeight:" + viewHeight);

        // Replaces the view's existing layout params with new LinearLayout params of this width
        // and height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        imageView.setLayoutParams(layoutParams);

        imageView.setImageBitmap(bitmap);
    }

    //      两张图片都加载完成后才显示
    public static void loadBothImages(final View view1, final String url1, final View view2, final String url2) {

        // Each successful preload increments this counter, and whichever success reaches 2 loads
        // both images into their views. If either preload fails, the count stays below 2 and
        // neither view is filled. Example: url1 succeeds and the count is 1, so nothing happens;
        // url2 succeeds and the count is 2, so both are shown.
        final AtomicInteger count = new AtomicInteger();

        ImageLoader.with(view1.getContext()).load(url1).listener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                //加载成功
                if (count.incrementAndGet() > 1) {
                    ImageLoader.with(view1.getContext()).load(url1).into(view1);
                    ImageLoader.with(view2.getContext()).load(url2).into(view2);
                    loadCount = 0;
                }
            }

            @Override
            public void onFailed(String s) {
                //加载失败
            }
        }).preload();

        ImageLoader.with(view2.getContext()).load(url2).listener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                //加载成功
                if (count.incrementAndGet() > 1) {
                    ImageLoader.with(view1.getContext()).load(url1).into(view1);
                    ImageLoader.with(view2.getContext()).load(url2).into(view2);
                    loadCount = 0;
                }
            }

            @Override
            public void onFailed(String s) {
                //加载失败
            }
        }).preload();
    }

    public static int loadCount;

    /**
     * Holder is initialised only on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once.
     */
    public static final CardImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CardImageLoader INSTANCE = new CardImageLoader();
    }

    public boolean hasTopBarBg;
    public boolean hasUserBg;
    public Bitmap topBarBitmap;
    public Bitmap userBitmap;

    /**
     * The has flags are set synchronously from prefs, but the bitmaps are filled in later by a
     * plain background thread. Readers must therefore be ready for a flag to be true while its
     * bitmap is still null or still holds a value from an earlier call.
     */
    public void loadPersonBackgrounds() {

        final String topBarUrl = (String) PrefsHelper.getValue(QKApp.getInstance(), "person_top_bar_bg_url", "");
        final String userBgUrl = (String) PrefsHelper.getValue(QKApp.getInstance(), "person_top_user_bg_url", "");
        hasTopBarBg = !TextUtils.isEmpty(topBarUrl);
        hasUserBg = !TextUtils.isEmpty(userBgUrl);

        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(topBarUrl)) {
                    topBarBitmap = ImageLoader.with(QKApp.getInstance()).load(topBarUrl).getBitmap();
                }
                if (!TextUtils.isEmpty(userBgUrl)) {
                    userBitmap = ImageLoader.with(QKApp.getInstance()).load(userBgUrl).getBitmap();
                }
            }
        }.start();

    }

    static void resetLoadDisposableAll() throws Exception {

    }
}
