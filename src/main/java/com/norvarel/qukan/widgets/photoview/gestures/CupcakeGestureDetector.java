/*
 * Turns a single-pointer touch stream into drag and fling callbacks on a PhotoGestureListener.
 * onTouchEvent opens a VelocityTracker on down. Once the pointer has left the touch slop, it
 * reports movement through onDrag. On up, it turns the tracked velocity into an onFling if that
 * velocity reaches the system minimum, and on cancel it only releases the tracker. Coordinates are
 * read only through getEventX and getEventY, so subclasses can point them at another pointer.
 * setListener must be called before any drag or fling, because the listener is used without a null
 * check.
 */
package com.norvarel.qukan.widgets.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.norvarel.qukan.utils.DebugUtils.Logger;

public class CupcakeGestureDetector implements GestureHandler {
    private static final String LOG_TAG = "CupcakeGestureDetector";
    protected PhotoGestureListener listener;
    private VelocityTracker velocityTracker;
    private boolean isDragging;
    float lastMotionX;
    float lastMotionY;
    /**
     * ViewConfiguration scales both thresholds to the device density in the constructor, so
     * touchSlop is in pixels and minimumFlingVelocity is in pixels per second.
     */
    final float touchSlop;
    final float minimumFlingVelocity;

    @Override
    public void setListener(PhotoGestureListener listener) {
        this.listener = listener;
    }

    public CupcakeGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minimumFlingVelocity = (float) configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = (float) configuration.getScaledTouchSlop();
    }

    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Case 0 is ACTION_DOWN: each gesture gets a fresh tracker, and the down position
            // becomes the reference for the first move delta.
            case 0:
                this.velocityTracker = VelocityTracker.obtain();
                if (null != this.velocityTracker) {
                    this.velocityTracker.addMovement(event);
                } else {
                    Logger.log(LOG_TAG, "Velocity tracker is null");
                }

                this.lastMotionX = this.getEventX(event);
                this.lastMotionY = this.getEventY(event);
                this.isDragging = false;
                break;
            // ACTION_UP. computeCurrentVelocity(1000) gives pixels per second to compare with
            // minimumFlingVelocity. The velocities are passed negated, so a swipe to the right
            // arrives as a negative X velocity.
            case 1:
                if (this.isDragging) {
                    if (null != this.velocityTracker) {
                        this.lastMotionX = this.getEventX(event);
                        this.lastMotionY = this.getEventY(event);
                        this.velocityTracker.addMovement(event);
                        this.velocityTracker.computeCurrentVelocity(1000);
                        float velocityX = this.velocityTracker.getXVelocity();
                        float velocityY = this.velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= this.minimumFlingVelocity) {
                            this.listener.onFling(this.lastMotionX, this.lastMotionY, -velocityX, -velocityY);
                        }
                    }
                }

                // The tracker is recycled on every up, whether or not a drag happened, so none
                // carries into the next gesture.
                if (null != this.velocityTracker) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            // ACTION_MOVE. While not dragging, lastMotion stays at the down point, so the distance
            // accumulates. With a slop of 8, a move of (6, 6) gives about 8.49 and starts the
            // drag, and that same move is already reported as onDrag(6, 6).
            case 2:
                float x = this.getEventX(event);
                float y = this.getEventY(event);
                float dx = x - this.lastMotionX;
                float dy = y - this.lastMotionY;
                if (!this.isDragging) {
                    // Dragging starts once the pointer has moved beyond the touch slop
                    this.isDragging = Math.sqrt((double) (dx * dx + dy * dy)) >= (double) this.touchSlop;
                }

                if (this.isDragging) {
                    this.listener.onDrag(dx, dy);
                    this.lastMotionX = x;
                    this.lastMotionY = y;
                    if (null != this.velocityTracker) {
                        this.velocityTracker.addMovement(event);
                    }
                }
                break;
            // ACTION_CANCEL releases the tracker without any fling.
            case 3:
                if (null != this.velocityTracker) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            default:
                break;
        }

        // Returns true for every action, including the ones it ignores.
        return true;
    }
}
