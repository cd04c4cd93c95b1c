/*
 * A RecyclerView that can swallow touch events while a chosen overlay view is visible. Callers
 * register that view and an optional listener through the chained setters. On each event,
 * dispatchTouchEvent checks the view's visibility: if it is visible, it notifies the listener and
 * consumes the event; otherwise it passes the event to normal RecyclerView dispatch. Scrolling and
 * item touches therefore only work while the overlay is hidden or unset.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InterceptRecycleView extends RecyclerView {

    private OnInterceptListener interceptListener;
    private View interceptView;

    public InterceptRecycleView(Context context) {
        super(context);
    }

    public InterceptRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点击事件被拦截
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only VISIBLE blocks; INVISIBLE or GONE let events through. The listener fires for every
        // event of a gesture (down, each move, up), not once per tap.
        if (interceptView != null && interceptView.getVisibility() == VISIBLE) {
            if (interceptListener != null) {
                interceptListener.onIntercept();
            }
            // Claiming the event here means neither scrolling nor child clicks run.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Passing null turns interception off.
     */
    public InterceptRecycleView setInterceptView(View interceptView) {
        this.interceptView = interceptView;
        return this;
    }

    public InterceptRecycleView setInterceptListener(OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
        return this;
    }
}
