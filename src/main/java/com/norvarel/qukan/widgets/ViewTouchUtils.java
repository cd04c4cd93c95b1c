package com.norvarel.qukan.widgets;

import android.graphics.Rect;

/**
 * 触摸位置判断
 */
public class ViewTouchUtils {

    /**
     * Whether a touch at (x, y), in the view's own coordinates, is inside the view's bounds
     * (viewRect, in its parent) widened by slop on every side.
     */
    public static boolean isPointInside(float x, float y, int slop, Rect viewRect) {
        return x >= -slop && y >= -slop && x < viewRect.width() + slop && y < viewRect.height() + slop;
    }
}
