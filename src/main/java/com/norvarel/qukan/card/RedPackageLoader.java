/*
 * Shows a red-packet icon in an ImageView, using a configured icon URL kept in preferences and a
 * PNG cached on disk. When the configured URL is set and differs from the last URL saved, the
 * image is downloaded on a background thread, written to the cache directory, recorded as saved,
 * and then set on the main thread. Otherwise the cached file is decoded directly, and if it is
 * missing the built-in red bag icon is used instead. Errors go to MobclickAgent and fall back to
 * the built-in icon.
 */
package com.norvarel.qukan.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.ImageSaver;
import com.norvarel.qukan.utils.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

public class RedPackageLoader {
    public static void loadRedPackageIcon(Context context, ImageView imageView) {
        String iconUrl = (String) PrefsHelper.getValue(context, "key_redpackage_url", "");
        String saveUrl = (String) PrefsHelper.getValue(context, "key_redpackage_save_url", "");
        // Example: configured URL B with saved URL A triggers a download, while B with saved B, or
        // an empty configured URL, reads the cached file.
        if (!TextUtils.isEmpty(iconUrl) && !saveUrl.equals(iconUrl)) {
            io.reactivex.Observable.just(iconUrl)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .map(new io.reactivex.functions.Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String url) throws Exception {
                            Bitmap bitmap = ImageLoader.with(context).load(url).getBitmap();
                            ImageSaver.saveToFile(AppConstants.CACHE_DIR_PATH, "RedPackageIcon.png", bitmap, Bitmap.CompressFormat.PNG);
                            // The URL is recorded only after the load and the file save return, so
                            // an exception in either leaves the saved URL unchanged and the next
                            // call downloads again.
                            PrefsHelper.putValue(context, "key_redpackage_save_url", url);
                            return bitmap;
                        }
                    })
                    .filter(new io.reactivex.functions.Predicate<Bitmap>() {
                        @Override
                        public boolean test(Bitmap bitmap) throws Exception {
                            return bitmap != null;
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            setBitmap(bitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The stack trace is reported first; the image update is wrapped in
                            // its own try so that a failure there is reported as well instead of
                            // escaping onError.
                            MobclickAgent.reportError(context, "红包:\n" + AppUtils.getStackTraceString(e));
                            try {
                                if (imageView != null) {
                                    imageView.setImageResource(R.mipmap.icon_red_bag);
                                }
                            } catch (Throwable e2) {
                                MobclickAgent.reportError(context, "红包异常try,catch:\n" + AppUtils.getStackTraceString(e2));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        // The view may be null; the download and the cache update still happen in
                        // that case.
                        void setBitmap(Bitmap bitmap) {
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(AppConstants.CACHE_DIR_PATH + "RedPackageIcon.png");
            if (bitmap == null) {
                // Clearing the saved URL makes it differ from any non-empty configured URL, so the
                // next call downloads the image again.
                PrefsHelper.putValue(context, "key_redpackage_save_url", "");
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.icon_red_bag);
                }
            } else {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
