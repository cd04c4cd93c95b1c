package com.norvarel.qukan.widgets.photoview.gestures;

/**
 * Receives the drags, flings and pinch scales a GestureHandler recognises.
 */
public interface PhotoGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
