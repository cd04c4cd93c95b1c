/*
 * RelativeLayout that blocks touches to its children while a chosen anchor view is visible and
 * tells a listener each time; otherwise events dispatch normally. Setters return the layout so
 * they can be chained.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

    private View anchorView;
    private OnInterceptListener interceptListener;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the anchor view is visible, every touch is swallowed and reported to the listener
        if (anchorView != null && anchorView.getVisibility() == View.VISIBLE) {
            if (interceptListener != null) {
                interceptListener.onIntercept();
            }
            // Returning true consumes the event before any child sees it, and each event in a
            // gesture, from down through moves to up, calls the listener again.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null anchor turns interception off, as does an anchor that is invisible or gone.
     */
    public InterceptRelativeLayout setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public InterceptRelativeLayout setInterceptListener(OnInterceptListener listener) {
        this.interceptListener = listener;
        return this;
    }
}
