/*
 * Callback that receives integer progress updates while an image loads.
 */
package com.norvarel.qukan.lib.imageloader.util;

/**
 * 图片加载进度监听接口
 *
 */
public interface ProgressListener {

    void onProgress(int progress);
}
