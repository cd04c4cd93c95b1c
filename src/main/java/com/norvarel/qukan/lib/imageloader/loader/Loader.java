/*
 * Backend contract for image loading: per-request load, cancel and bitmap fetch, plus per-context
 * memory trimming and pausing, resuming or destroying requests.
 */
package com.norvarel.qukan.lib.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvarel.qukan.lib.imageloader.util.ImageRequest;

/**
 * <p/>
 * 定义了图片加载的操作接口，规范
 */
public interface Loader {


    void trimMemory(Context context, int level);

    void load(ImageRequest request);

    void destroyRequests(Context who);

    void cancel(ImageRequest request);

    Bitmap loadBitmap(ImageRequest request);

    void pauseRequests(Context context);

    void resumeRequests(Context context);
}
