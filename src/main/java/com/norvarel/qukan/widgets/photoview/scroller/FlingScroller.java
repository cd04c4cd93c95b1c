package com.norvarel.qukan.widgets.photoview.scroller;

/**
 * Scroller used for flinging a zoomed photo, with or without overscroll.
 */
public abstract class FlingScroller {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
