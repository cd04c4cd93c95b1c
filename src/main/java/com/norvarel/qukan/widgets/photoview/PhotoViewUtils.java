package com.norvarel.qukan.widgets.photoview;

import android.view.MotionEvent;

/**
 * photoview工具类
 */
public class PhotoViewUtils {

    /**
     * The pointer index packed into a MotionEvent action.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
