/*
 * Adapts android.widget.Scroller to FlingScroller by direct delegation. computeScrollOffset
 * advances the animation and returns true while it runs, and it must be called before getCurrX and
 * getCurrY read the new position.
 */
package com.norvarel.qukan.widgets.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerWrapper extends FlingScroller {
    private final Scroller scroller;

    public ScrollerWrapper(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller.fling takes no overscroll parameters, so overX and overY are dropped and the
        // fling stays within the min and max bounds.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
