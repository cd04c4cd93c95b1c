package com.norvarel.qukan.widgets.centerDrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round countdown button: the text in a dark circle, with a ring that fills (COUNT) or empties
 * (COUNT_BACK) over the set time.
 */
public class CircleTextProgressbar extends TextView {

    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    public interface CountdownProgressListener {
        void onFinished();
    }

    private static final int MAX = 100;
    private static final long FRAME = 50L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ProgressType progressType = ProgressType.COUNT;
    private long timeMillis = 3000;
    private long elapsed;
    private long lastFrame;
    private int progress;
    private boolean running;
    private boolean paused;
    private CountdownProgressListener listener;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            elapsed += now - lastFrame;
            lastFrame = now;
            int counted = (int) Math.min(MAX, elapsed * MAX / Math.max(1, timeMillis));
            progress = progressType == ProgressType.COUNT ? counted : MAX - counted;
            invalidate();
            if (counted >= MAX) {
                running = false;
                if (listener != null) {
                    listener.onFinished();
                }
            } else {
                postDelayed(this, FRAME);
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        reset();
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setCountdownProgressListener(CountdownProgressListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Counts from the beginning.
     */
    public void start() {
        reset();
        running = true;
        lastFrame = SystemClock.elapsedRealtime();
        post(frame);
    }

    public void pause() {
        if (running) {
            removeCallbacks(frame);
            running = false;
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            running = true;
            lastFrame = SystemClock.elapsedRealtime();
            post(frame);
        }
    }

    /**
     * Stops and returns to the start.
     */
    public void reset() {
        removeCallbacks(frame);
        running = false;
        paused = false;
        elapsed = 0;
        progress = progressType == ProgressType.COUNT ? 0 : MAX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        oval.set(getWidth() / 2f - radius + stroke / 2, getHeight() / 2f - radius + stroke / 2,
                getWidth() / 2f + radius - stroke / 2, getHeight() / 2f + radius - stroke / 2);
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
        super.onDraw(canvas);
    }
}
