package com.norvarel.qukan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that stops paging while a guide mask covers the page. Touch and scroll locks are
 * kept apart, so releasing one leaves the other in force.
 */
public class CustomViewPager extends ViewPager {

    private boolean touchLocked;
    private boolean scrollLocked;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchLocked(boolean touchLocked) {
        this.touchLocked = touchLocked;
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !touchLocked && !scrollLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !touchLocked && !scrollLocked && super.onTouchEvent(ev);
    }
}
