package com.norvarel.qukan.widgets.photoview.gestures;

import android.view.MotionEvent;

/**
 * Turns a photo view's touch events into drag, fling and scale calls on its listener.
 */
public interface GestureHandler {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setListener(PhotoGestureListener listener);
}
