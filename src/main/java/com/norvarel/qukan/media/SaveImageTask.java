/*
 * Saves an image, given by its address in params[0], as a JPEG in the app cache directory and
 * reports the outcome with a toast. doInBackground loads the bitmap synchronously through
 * ImageLoader and writes the file; onPostExecute, on the main thread, shows an error for an empty
 * path, otherwise shows the path and asks the media scanner to index the file.
 */
package com.norvarel.qukan.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.utils.ImageSaver;
import com.norvarel.qukan.utils.ToastUtils;

import java.lang.ref.SoftReference;

/**
 * <p>
 * 备份图片到本地
 * </p>
 */

public class SaveImageTask extends RxAsyncTask<String, Void, String> {
    /**
     * Once the context has been collected, doInBackground returns null and onPostExecute shows
     * nothing.
     */
    private SoftReference<Context> contextRef;

    public SaveImageTask(Context context) {
        contextRef = new SoftReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        if (contextRef.get() == null) {
            return null;
        }
        String destPath = null;
        Bitmap bitmap = ImageLoader.with(contextRef.get())
                .load(params[0])
                .getBitmap();

        if (bitmap == null) {
            return null;
        }

        String path = AppConstants.cacheDir;
        // Seconds since the epoch name the file, e.g. a clock reading of 12345678 ms gives
        // 12345.jpg, so two saves within one second share a name.
        String fileName = System.currentTimeMillis() / 1000 + ".jpg";
        //打开输出流将图片数据填入文件中
        destPath = ImageSaver.saveToFile(path, fileName, bitmap);
        return destPath;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        Context context = contextRef.get();
        if (context != null) {
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(context, "保存失败", ToastUtils.ToastType.ERROR);
            } else {
                ToastUtils.showToast(context, "已保存到" + path);
                //通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            }
        }
    }

}
