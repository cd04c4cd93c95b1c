/*
 * Extends the single-pointer detector to multi-touch by tracking one active pointer id and
 * pointing getEventX and getEventY at that pointer's current index. For each event it first
 * updates the id from the masked action, then resolves the index, and only then delegates to the
 * superclass.
 */
package com.norvarel.qukan.widgets.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.norvarel.qukan.widgets.photoview.PhotoViewUtils;

@TargetApi(5)
public class MultiPointerGestureDetector extends CupcakeGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    /**
     * -1 means no pointer is active; in that case pointer id 0 is used for the index lookup.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    /**
     * findPointerIndex yields -1 when the id is not in the event, and getX(-1) throws, so the
     * catch falls back to the first pointer's coordinate.
     */
    @Override
    float getEventX(MotionEvent event) {
        float x;
        try {
            x = event.getX(this.activePointerIndex);
        } catch (Exception e) {
            x = event.getX();
        }

        return x;
    }

    @Override
    float getEventY(MotionEvent event) {
        float y;
        try {
            y = event.getY(this.activePointerIndex);
        } catch (Exception e) {
            y = event.getY();
        }

        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerId = 0;
        switch (event.getAction() & 255) {
            case 0:
                this.activePointerId = event.getPointerId(0);
                break;
            case 1:
            case 3:
                this.activePointerId = -1;
                break;
            // ACTION_POINTER_UP. Only index 0 or 1 can be chosen as the successor. lastMotion is
            // reset to the successor's position so the next move delta does not jump by the
            // distance between the two fingers.
            case 6:
                int pointerIndex = PhotoViewUtils.getPointerIndex(event.getAction());
                int upPointerId = event.getPointerId(pointerIndex);
                if (upPointerId == this.activePointerId) {
                    // The active pointer went up, continue with the other one
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.activePointerId = event.getPointerId(newPointerIndex);
                    this.lastMotionX = event.getX(newPointerIndex);
                    this.lastMotionY = event.getY(newPointerIndex);
                }
        }

        // The index is recomputed for every event because pointer indices shift when other
        // pointers go down or up, while ids stay fixed.
        pointerId = -1 != this.activePointerId ? this.activePointerId : 0;
        this.activePointerIndex = event.findPointerIndex(pointerId);
        return super.onTouchEvent(event);
    }
}
