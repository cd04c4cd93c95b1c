package com.norvarel.qukan.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

/**
 * Captures a View's drawing into a Bitmap. capture posts a SnapshotTask to the view's queue, so
 * the snapshot runs on the UI thread after the current work. The task builds the drawing cache
 * with a white background and hands the cache bitmap to the listener.
 */
public class ViewSnapshot {

    /**
     * 对view进行绘制捕获值
     *
     * @param view     要捕获的view
     * @param callback 回调
     */
    public static void capture(View view, OnBitmapReadyListener callback) {
        // 对view进行绘制捕获值
        view.post(new SnapshotTask(view, callback));
    }

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public static class SnapshotTask implements Runnable {

        private View view;

        private OnBitmapReadyListener callback;

        public SnapshotTask(View view, OnBitmapReadyListener callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void run() {
            // 判断view是否开始了硬件加速
            if (view.isHardwareAccelerated()) {
                // The drawing cache is software-rendered, so an accelerated view is moved to a
                // software layer, and the view keeps that layer type afterwards.
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // 开启View的缓存
            view.setDrawingCacheEnabled(true);
            // 设置背景颜色
            view.setDrawingCacheBackgroundColor(Color.WHITE);
            // 创建缓存
            view.buildDrawingCache();
            // 获取缓存后的bitmap
            Bitmap bitmap = view.getDrawingCache();
            // The bitmap is the view's own cache, handed over while the cache is still enabled,
            // and the cache is disabled right after; a listener that keeps it should copy it
            // before returning.
            callback.onBitmapReady(bitmap);
            // 关闭缓存
            view.setDrawingCacheEnabled(false);
        }
    }
}
