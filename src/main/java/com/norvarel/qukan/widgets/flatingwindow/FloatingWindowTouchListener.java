package com.norvarel.qukan.widgets.flatingwindow;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.norvarel.qukan.utils.PrefsHelper;

/**
 * Lets a floating view (the read timer, laid out bottom-left in a FrameLayout by its margins) be
 * dragged. On release it docks to the nearer side of the screen and its position is kept for the
 * next page (read_timer_position_x/_y). A touch without a drag is a click.
 */
public class FloatingWindowTouchListener implements View.OnTouchListener {

    private final Activity activity;
    private final int touchSlop;
    private FloatingWindowCallback callback;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public FloatingWindowTouchListener(Activity activity) {
        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setCallback(FloatingWindowCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return false;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                if (callback != null) {
                    callback.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                View parent = (View) view.getParent();
                int maxLeft = parent == null ? Integer.MAX_VALUE : parent.getWidth() - view.getWidth();
                int maxBottom = parent == null ? Integer.MAX_VALUE : parent.getHeight() - view.getHeight();
                params.leftMargin = clamp(params.leftMargin + (int) (event.getRawX() - lastX), maxLeft);
                params.bottomMargin = clamp(params.bottomMargin - (int) (event.getRawY() - lastY), maxBottom);
                lastX = event.getRawX();
                lastY = event.getRawY();
                view.setLayoutParams(params);
                if (callback != null) {
                    callback.onMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    View container = (View) view.getParent();
                    int width = container == null ? 0 : container.getWidth();
                    params.leftMargin = params.leftMargin + view.getWidth() / 2 < width / 2 ? 0 : Math.max(0, width - view.getWidth());
                    view.setLayoutParams(params);
                    PrefsHelper.putValue(activity, "read_timer_position_x", params.leftMargin);
                    PrefsHelper.putValue(activity, "read_timer_position_y", params.bottomMargin);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
                    callback.onClick();
                }
                if (callback != null) {
                    callback.onTouchUp();
                }
                return true;
            default:
                return false;
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
