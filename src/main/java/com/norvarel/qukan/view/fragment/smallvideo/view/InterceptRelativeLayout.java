/*
 * A RelativeLayout that blocks all touch delivery to itself and its children while a registered
 * overlay view is visible. When that view is shown, dispatchTouchEvent calls the optional listener
 * and consumes the event. Otherwise events follow normal RelativeLayout dispatch. Both setters
 * return this so they can be chained.
 */
package com.norvarel.qukan.view.fragment.smallvideo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

    private OnInterceptListener interceptListener;
    private View interceptView;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 点击事件被拦截
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a VISIBLE overlay blocks; GONE, INVISIBLE or an unset view let events pass.
        if (interceptView != null && interceptView.getVisibility() == VISIBLE) {
            if (interceptListener != null) {
                // Called for each event of a gesture, so one tap usually triggers it more than
                // once.
                interceptListener.onIntercept();
            }
            // Consuming the event keeps it from children such as toolbar buttons.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Setting null disables interception.
     */
    public InterceptRelativeLayout setInterceptView(View interceptView) {
        this.interceptView = interceptView;
        return this;
    }

    public InterceptRelativeLayout setInterceptListener(OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
        return this;
    }
}
