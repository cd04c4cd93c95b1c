/*
 * Adapts android.widget.OverScroller to FlingScroller, passing fling, forceFinished, isFinished
 * and the current position straight through. computeScrollOffset advances the animation and
 * returns true while it is still running. getCurrX and getCurrY read the position it computed, so
 * callers step the scroller once per frame before reading. The overscroll extents overX and overY
 * are passed on, so a fling can run past the bounds.
 */
package com.norvarel.qukan.widgets.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerWrapper extends FlingScroller {

    protected final OverScroller scroller;
    private boolean needsFinalScroll = false;

    public OverScrollerWrapper(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // When needsFinalScroll is set, one extra step runs before the step whose result is
        // returned, and the flag is cleared.
        if (this.needsFinalScroll) {
            this.scroller.computeScrollOffset();
            this.needsFinalScroll = false;
        }

        return this.scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return this.scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }
}
