/*
 * Integer codes for the four image load states, from none through failed.
 */
package com.norvarel.qukan.lib.imageloader.util;

/**
 * 自定义了图片加载的状态集合
 * <p/>
 *
 */
public interface LoadState {

    int STATE_NONE = 0;

    int STATE_LOADING = 1;

    int STATE_SUCCESS = 2;

    int STATE_FAILED = 3;
}
