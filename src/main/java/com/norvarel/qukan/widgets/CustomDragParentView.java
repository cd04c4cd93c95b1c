package com.norvarel.qukan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Bottom panel holding a description text. It shows at most three lines; dragging it up reveals
 * the rest (up to half the screen), dragging down folds it again.
 */
public class CustomDragParentView extends FrameLayout {

    private static final int FOLDED_LINES = 3;

    private final int touchSlop;
    private int minHeight;
    private int maxHeight;
    private float lastY;
    private boolean dragging;

    public CustomDragParentView(Context context) {
        this(context, null);
    }

    public CustomDragParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Measures the text as it is now and folds the panel to its first lines.
     */
    public void updateTextView(final TextView textView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                int width = textView.getWidth() > 0 ? textView.getWidth() : getWidth();
                textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int padding = getPaddingTop() + getPaddingBottom();
                int textHeight = textView.getMeasuredHeight() + padding;
                int folded = textView.getLineHeight() * FOLDED_LINES + textView.getPaddingTop()
                        + textView.getPaddingBottom() + padding;
                maxHeight = Math.min(textHeight, getResources().getDisplayMetrics().heightPixels / 2);
                minHeight = Math.min(folded, maxHeight);
                setPanelHeight(minHeight);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (maxHeight > minHeight && Math.abs(ev.getRawY() - lastY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getRawY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() + (int) (lastY - event.getRawY());
                lastY = event.getRawY();
                setPanelHeight(Math.max(minHeight, Math.min(maxHeight, height)));
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    private void setPanelHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && height > 0) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
