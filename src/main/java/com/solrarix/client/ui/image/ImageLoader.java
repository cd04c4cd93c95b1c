/*
 * Loads images into ImageView instances in the background. It looks first in a memory cache, then
 * in a disk cache file, then tries a scaled decode of the url, and last downloads into the cache
 * file. On a miss, display queues a LoadRequest on a per-url LoadTask kept in a static map, so
 * several views asking for the same url share one load on a five-thread pool. LoadRunnable
 * produces the bitmap, stores it in memory, and posts one DisplayRunnable per request to the UI
 * thread. DisplayRunnable shows the bitmap or the error drawable and notifies the listener.
 */
package com.solrarix.client.ui.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solrarix.client.R;
import com.solrarix.client.lib.BitmapDecoder;
import com.solrarix.client.lib.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步载入的逻辑实现
 */
public class ImageLoader {
    /**
     * Static, so every ImageLoader instance shares the pending tasks. It is synchronized because
     * display adds entries while LoadRunnable removes them on a pool thread. WeakHashMap holds its
     * keys weakly.
     */
    private static Map<String, LoadTask> LOADING_TASKS = Collections.synchronizedMap(new WeakHashMap<String, LoadTask>());  //待下载的图片任务map
    // 其他可用配置项
    private ImageLoadListener listener; // 图片加载的事件监听器
    /**
     * True targets the image content through setImageBitmap and setImageResource; false targets
     * the view background instead.
     */
    private boolean asImageSrc; // 是否将图片显示在view的setImageSrc
    private int placeholderRes; // 图片未加载出时显示的drawable
    /**
     * Set only in the constructor, to a fixed drawable.
     */
    private int errorImageRes; // 图片加载错误时显示的drawable

    private MemoryCache memoryCache;
    private DiskCache diskCache;
    private ExecutorService executor;
    private Context context;

    /**
     * Dp bounds for computeScaledSize, converted to pixels through the context.
     */
    public static final int MIN_SIZE_DP = 40;
    public static final int MAX_SIZE_DP = 220;
    public static final int TARGET_AREA_DP = 120;

    public interface ImageLoadListener {
        void onLoadComplete(String url, ImageView view, Bitmap bitmap);
        void onLoadFailed(ImageLoader imageLoader, String url, ImageView view);
    }

    /**
     * errorImageRes is still zero when checked here, so it always takes the default error
     * drawable. Both caches use the context's image cache directory, and tasks run on a fixed pool
     * of five threads.
     */
    public ImageLoader(Context context, boolean asImageSrc, int placeHolderRec, ImageLoadListener listener) {
        if (errorImageRes == 0)
        	errorImageRes = R.drawable.v5_img_src_error;
        memoryCache = new MemoryCache();
        diskCache = new DiskCache(context, CacheDirectory.getImageCacheDir(context));
        executor = Executors.newFixedThreadPool(5);
        this.asImageSrc = asImageSrc;
        this.placeholderRes = placeHolderRec;
        this.context = context;
        this.listener = listener;
    }
    
    public ImageLoader(Context context, boolean asImageSrc, int placeHolderRec) {
    	this(context, asImageSrc, placeHolderRec, null);
    }

    /**
     * A null view does nothing, and a null or empty url only shows the placeholder. A memory hit
     * is shown at once and the listener is called on the calling thread. When a task already
     * exists for the url, the placeholder is not set in this branch.
     */
    public void display(String url, ImageView view) {
        if (view != null) {
            if (url != null && !url.isEmpty()) {
                Bitmap bm = memoryCache.get(url);
                if (bm != null) {
                    if (asImageSrc)
                        view.setImageBitmap(bm);
                    else
                        view.setBackgroundDrawable(new BitmapDrawable(bm));
                    if (listener != null) {
                        listener.onLoadComplete(url, view, bm);
                    }
                } else {
                    LoadTask task = LOADING_TASKS.get(url);
                    if (task != null) {
                        // Skips a second request for the same url and the same view instance.
                        if (!task.hasRequest(url, view)) {
                            task.addRequest(new LoadRequest(context, url, view, listener));
                        }
                    } else {
                        task = new LoadTask(url);
                        task.addRequest(new LoadRequest(context, url, view, listener));
                        // Registered before submitting, so a later call for this url joins the
                        // task instead of starting another load.
                        LOADING_TASKS.put(url, task);
                        submitTask(task);
                        if (asImageSrc)
                            view.setImageResource(placeholderRes);
                        else
                            view.setBackgroundResource(placeholderRes);
                    }
                }
            } else {
                if (asImageSrc)
                    view.setImageResource(placeholderRes);
                else
                    view.setBackgroundResource(placeholderRes);
            }
        }
    }

    private void submitTask(LoadTask task) {
        executor.submit(new LoadRunnable(task));
    }

    /**
     * 通过url载入bitmap
     * @param url
     * @return
     */
    public Bitmap loadBitmap(String url) {
        // Tries each source in order: memory cache, an existing disk file, BitmapDecoder with a
        // 320 by 400 bound, then a download into the cache file followed by processImageFile and a
        // decode. Any exception turns into a null result, which callers treat as failure.
        Bitmap bitmap = memoryCache.get(url);
        if(bitmap==null){
            File file=null;
            try {
                file = diskCache.getFile(url);
                bitmap=decodeFile(file);
                if(bitmap==null){
                    bitmap = BitmapDecoder.loadScaledBitmap(url, 320.f, 400.f);
                    if (bitmap == null) {
                        Logger.e("ImageLoader", "ImageLoader-->download:" + url);
                        ImageDownloader.download(url, file);
                        ViewUtil.processImageFile(file.getAbsolutePath());
                        bitmap = decodeFile(file);
                    }
                }
            } catch (Exception e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * 对文件进行解码，转化为bitmap
     * @param f 文件
     * @return decodeStream(...) if success, null otherwise
     */
    public static Bitmap decodeFile(File f) {
    	// Returns null when the file is missing or BitmapFactory cannot decode it. The finally
    	// block closes the stream in both cases.
    	Bitmap b = null;
    	FileInputStream in = null;
    	try {
    		in = new FileInputStream(f);
    		b = BitmapFactory.decodeStream(in);
    	} catch (FileNotFoundException e) {
    	} finally {
    		if (in != null) try { in.close(); } catch (IOException e) {}
    	}
    	return b;
    }
    
    /**
     * 对文件进行自适应缩放解码
     * @param f 要解码的文件
     * @return decodeStream(...) if success, null otherwise
     */
    public Bitmap decodeSampled(File f) {
    	// Halves both sides while both halves stay at or above 70, doubling scale each time. For
    	// 1000x600 the sides go to 500x300, 250x150 and 125x75, and the next halves (62, 37) stop
    	// the loop, giving inSampleSize 8. A missing file gives null.
    	Bitmap b = null;
    	try {
    		final int RESIZE_SIZE = 70;

            int tmp_w = 0;
            int tmp_h = 0;
            int scale = 1;
            
    		// 先获取图片的尺寸
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Reads only the dimensions, with no pixel memory allocated.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                try { in.close(); } catch (IOException e) {}
            }

            tmp_w = o.outWidth;
            tmp_h = o.outHeight;

            while(true){
                if(tmp_w/2 < RESIZE_SIZE || tmp_h/2 < RESIZE_SIZE){
                    break;
                }
                tmp_w /= 2;
                tmp_h /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream in2 = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(in2, null, o2);
            } finally {
                try { in2.close(); } catch (IOException e) {}
            }
            
    	} catch (FileNotFoundException e) {
    	}
    	return b;
    }
    
    /**
     * Empties the memory cache and the disk cache.
     */
    public void clearCache() {
    	memoryCache.clear();
    	diskCache.clear();
    }
    
    public void clearMemoryCache() {
    	memoryCache.clear();
    }

    /**
     * 手动保存载入的bitmap
     * @param bmp
     * @param url
     */
    public void saveBitmap(Bitmap bmp, String url) throws IOException{
        // The memory cache always gets the bitmap. The JPEG at quality 100 is written only when
        // the cache file does not already decode. A FileNotFoundException is swallowed, but
        // IOException from flush or close reaches the caller.
        memoryCache.put(url, bmp);
        File file = diskCache.getFile(url);
        Bitmap b = decodeFile(file);
        if(b == null) {
            /* Write bitmap to file using JPEG and 100% quality hint for JPEG. */
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
            }
        }
    }

    /**
     * 同步地加载bitmap
     * @param context
     * @param url
     * @return bm
     */
    public static Bitmap loadBitmapSync(Context context, String url) {
        // Uses the same source chain as loadBitmap, but builds a new MemoryCache and DiskCache on
        // each call and does not store the result in any cache.
        Bitmap bm = new MemoryCache().get(url);
        if (bm == null) {
            DiskCache diskCache = new DiskCache(context, CacheDirectory.getImageCacheDir(context));
            File file = null;
            try {
                file = diskCache.getFile(url);
                bm = decodeFile(file);
                if (bm == null) {
                    bm = BitmapDecoder.loadScaledBitmap(url, 320.f, 400.f);
                    if (bm == null) {
                        Logger.e("ImageLoader", "ImageLoader-->download:" + url);
                        ImageDownloader.download(url, file);
                        ViewUtil.processImageFile(file.getAbsolutePath());
                        bm = decodeFile(file);
                    }
                }
            } catch (Exception e) {
                bm = null;
            }
        }
        return bm;
    }

    /**
     * 计算合适的缩放大小
     * @param context
     * @param bmWidth
     * @param bmHeight
     * @return
     */
    public static ImageSize computeScaledSize(Context context, int bmWidth, int bmHeight) {
    	// Scales the bitmap so its area is about target_area squared, then clamps the sides to the
    	// min and max lengths. With 1px per dp, a 600x100 bitmap gets ratio sqrt(14400/60000),
    	// about 0.49, and becomes 293x48. That is landscape with width over 220 and height over
    	// 40, so height becomes 220/293*48, about 36, and is floored to 40. The width becomes 220,
    	// giving 220x40.
    	float width = bmWidth;
        float height = bmHeight;

        float target_area = (float) ViewUtil.dpToPx(TARGET_AREA_DP, context);
        float max_length = (float) ViewUtil.dpToPx(MAX_SIZE_DP, context);
        float min_length = (float) ViewUtil.dpToPx(MIN_SIZE_DP, context);

        float scale_ratio = (float) Math.sqrt(target_area * target_area / (bmWidth * bmHeight));
        // sqrt never returns a negative, so this fallback applies only when the ratio computes to
        // zero.
        if (scale_ratio <= 0) scale_ratio = 1;

        // Truncated to whole pixels before any clamping.
        width = (int) (bmWidth * scale_ratio);
        height = (int) (bmHeight * scale_ratio);

        // Sides that end up equal skip every clamp.
        if (width < height) {
            // Too tall: shrinks to the max height keeping the aspect ratio, and floors the width
            // at min.
            if (width > min_length && height > max_length) {
                width = max_length / height * width;
                if (width < min_length) width = min_length;
                height = max_length;
            } else if (width < min_length && height < max_length) {
                height = min_length / width * height;
                if (height > max_length) height = max_length;
                width = min_length;
            } else if (width < min_length && height > max_length) {
                width = min_length;
                height = max_length;
            }
        } else if (width > height) {
            // Landscape mirror of the portrait cases, with width and height swapped.
            if (width < max_length && height < min_length) {
                width = min_length / height * width;
                if (width > max_length) width = max_length;
                height = min_length;
            } else if (width > max_length && height > min_length) {
                height = max_length / width * height;
                if (height < min_length) height = min_length;
                width = max_length;
            } else if (width > max_length && height < min_length) {
                width = max_length;
                height = min_length;
            }
        }
        return new ImageSize((int)width, (int)height);
    }

    /**
     * 载入请求类
     */
    private class LoadRequest {
        /**
         * One view waiting for a url, with the listener and context used later on the UI thread.
         */
        public ImageLoadListener listener;
        public String url;
        public ImageView view;
        public Context context;

        public LoadRequest(Context context, String url,
        		ImageView view, ImageLoadListener listener) {
            this.context = context;
            this.url = url;
            this.view = view;
            this.listener = listener;
        }
    }

    /**
     * 载入任务类
     *
     */
    private class LoadTask {
        /**
         * The request list is created on the first addRequest. Both lookups match on an equal url
         * and the same view instance.
         */
        public String url;
        public List<LoadRequest> requests;

        public LoadTask(String url) {
            this.url = url;
        }

        public void addRequest(LoadRequest request) {
            if (requests == null) {
                requests = new ArrayList<LoadRequest>();
            }
            if (!this.containsRequest(request))
                requests.add(request);
        }

        public boolean hasRequest(String url, ImageView view) {
            if (requests != null)
                for (LoadRequest r : requests)
                    if (r.url.equals(url) && r.view == view)
                        return true;
            return false;
        }

        public boolean containsRequest(LoadRequest req) {
            if (requests != null)
                for (LoadRequest r : requests)
                    if (r.url.equals(req.url) && r.view == req.view)
                        return true;
            return false;
        }
    }

    /**
     * 载入处理类
     *
     */
    class LoadRunnable implements Runnable {
        LoadTask task;

        LoadRunnable(LoadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Runs on a pool thread. The result goes to memoryCache.put even when it is null.
            Bitmap b = loadBitmap(task.url);
            memoryCache.put(task.url, b);
            for (LoadRequest req : task.requests) {
                DisplayRunnable r = new DisplayRunnable(b, req);
                // Posts to the UI thread through the request's context when it is an Activity,
                // otherwise through the view's context cast to Activity.
                if (req.context instanceof Activity)
                    ((Activity)req.context).runOnUiThread(r);
                else
                    ((Activity)req.view.getContext()).runOnUiThread(r);
            }
            task.requests.clear();
            // Removing the task lets a later display call for this url start a fresh load.
            LOADING_TASKS.remove(task.url);
        }
    }

    /**
     * 显示处理类
     *
     */
    class DisplayRunnable implements Runnable {
        Bitmap bitmap;
        LoadRequest request;

        public DisplayRunnable(Bitmap bitmap, LoadRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            // Runs on the UI thread. A null bitmap shows the error drawable and calls onLoadFailed
            // instead of onLoadComplete.
            if (bitmap != null) {
                if (asImageSrc) {
                    request.view.setImageBitmap(bitmap);
                } else {
                    request.view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                if (request.listener != null) {
                    request.listener.onLoadComplete(request.url, request.view, bitmap);
                }
            } else {
                if (asImageSrc) {
                    request.view.setImageResource(errorImageRes);
                } else {
                    request.view.setBackgroundResource(errorImageRes);
                }
                if (request.listener != null) {
                    request.listener.onLoadFailed(ImageLoader.this, request.url, request.view);
                }
            }
        }
    }

}
