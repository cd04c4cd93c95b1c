package com.norvarel.qukan.lib.imageloader.util;

/**
 * 图片加载结果监听
 */
public interface ImageLoadListener {

    void onSuccess();

    /**
     * @param message the loader's failure message
     */
    void onFailed(String message);
}
