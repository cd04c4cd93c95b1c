/*
 * Adds pinch zoom on top of the multi-pointer drag handling. Each event goes first to a
 * ScaleGestureDetector, whose callbacks forward finite scale factors and their focus point to the
 * listener's onScale. The event then goes to the superclass for drag and fling. isScaling reports
 * whether the platform detector is in the middle of a pinch.
 */
package com.norvarel.qukan.widgets.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScaleAwareGestureDetector extends MultiPointerGestureDetector {
    protected final ScaleGestureDetector scaleDetector;

    public ScaleAwareGestureDetector(Context context) {
        super(context);
        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                boolean handled;
                // A NaN or infinite factor is not forwarded. Returning false lets the detector
                // keep accumulating span until a usable factor arrives.
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    ScaleAwareGestureDetector.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, onScaleGestureListener);
    }

    @Override
    public boolean isScaling() {
        return this.scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
