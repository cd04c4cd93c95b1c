/*
 * Draws a scrolling line chart of integer samples. addSample appends to a bounded list and
 * schedules a redraw; onDraw maps that list onto an area inset 30 px from the edges, scaled
 * against maxValue. Nothing is plotted until setSampleCount sets a count above 1 and setMaxValue
 * supplies a scale.
 */
package com.norvarel.qukan.sherlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class LineView extends View {
    /**
     * Upper bound on the list length; while it is 0, addSample discards every sample it adds.
     */
    private int maxSamples = 0;
    private int spacing = 6;
    private LinkedList<Integer> samples = new LinkedList<>();
    /**
     * Value drawn on the top guide line; while it is null, onDraw draws nothing.
     */
    private Integer maxValue = null;
    
    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @RequiresApi(api = 21)
    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    /**
     * Each zero goes through addSample, which trims to the new limit, so the list ends as exactly
     * sampleCount zeros; calling it with 60 on a full chart replaces all 60 old samples.
     */
    public void setSampleCount(int sampleCount){
        this.maxSamples = sampleCount;
        for(int i = 0; i < sampleCount; i++) {
            addSample(0);
        }
    }
    
    public void setMaxValue(int value){
        this.maxValue = value;
    }
    
    public void setSpacing(int spacing){
        this.spacing = spacing;
    }

    /**
     * Shared by every draw; onDraw resets the properties it uses each time.
     */
    Paint paint = new Paint();

    /**
     * Newest samples join at the tail and the oldest leave from the head, keeping at most
     * maxSamples. Synchronized with onDraw so the list never changes mid-draw.
     */
    public synchronized void addSample(int sample){
        samples.add(sample);
        while(samples.size() > maxSamples) {
            samples.remove(0);
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(maxSamples <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Example: height 260 and maxValue 100 give yScale 2.0, so a sample of 50 sits at y = 230 −
     * 100 = 130, and a sample equal to maxValue lands on the line at y = 30. Width 660 with 60
     * samples gives xStep 10, and the segments start at x = 30.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(maxSamples <= 1) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if(width<=0 || height <= 0 || maxValue == null) {
            return;
        }
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4);
        canvas.drawLine(30,height-30,30, 0,paint);
        canvas.drawLine(30,height-30,width-30, height-30,paint);
        
        float yScale = (float)(height-60)/maxValue;        
        float xStep = (float)(width-60)/maxSamples;
        canvas.drawLine(30,30,width-30, 30,paint);
        if(samples.size() > 1) {
            float x = 30;
            for(int i = 1; i < samples.size(); i++) {
                Integer prev = samples.get(i-1);
                Integer cur = samples.get(i);
                Paint p = paint;
                canvas.drawLine(x,height-30-prev.intValue()*yScale,x + xStep,height-30-cur.intValue()*yScale, p);
                x += xStep;
            }            
        }
    }
}
