package com.norvarel.qukan.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Placeholder over a loading web page: a light background with a highlight sweeping across it
 * until the view is hidden.
 */
public class WebProgressBackgroundView extends View {

    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float sweep;

    public WebProgressBackgroundView(Context context) {
        this(context, null);
    }

    public WebProgressBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getAlpha() == 0f) {
                    animation.cancel();
                    return;
                }
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF5F5F5);
        float width = getWidth();
        float center = -width / 3 + sweep * width * 5 / 3;
        paint.setShader(new LinearGradient(center - width / 3, 0, center + width / 3, 0,
                new int[]{0x00FFFFFF, 0xCCFFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, getHeight(), paint);
    }
}
