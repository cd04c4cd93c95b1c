package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录索引条: 索引字母沿较长的一边均匀排列, 按下或滑到某个字母时回调该字母
 */
public class WaveSideBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] indexItems = new String[0];
    private int currentIndex = -1;
    private OnSelectIndexItemListener onSelectIndexItemListener;

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setIndexItems(String[] indexItems) {
        this.indexItems = indexItems;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.onSelectIndexItemListener = listener;
    }

    private boolean isHorizontal() {
        return getWidth() > getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean horizontal = isHorizontal();
        float cell = (horizontal ? getWidth() : getHeight()) / (float) Math.max(1, indexItems.length);
        float baselineOffset = -(paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < indexItems.length; i++) {
            float center = cell * i + cell / 2;
            float x = horizontal ? center : getWidth() / 2f;
            float y = (horizontal ? getHeight() / 2f : center) + baselineOffset;
            canvas.drawText(indexItems[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexItems.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float ratio = isHorizontal() ? event.getX() / getWidth() : event.getY() / getHeight();
                int index = Math.max(0, Math.min(indexItems.length - 1, (int) (ratio * indexItems.length)));
                if (index != currentIndex) {
                    currentIndex = index;
                    if (onSelectIndexItemListener != null) {
                        onSelectIndexItemListener.onSelectIndexItem(indexItems[index]);
                    }
                }
                break;
            default:
                currentIndex = -1;
                break;
        }
        return true;
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
