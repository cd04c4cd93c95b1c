/*
 * Hosts three LineView charts inflated from one layout and feeds them values from ResourceMonitor
 * callbacks. Each chart keeps a 60-sample window, and every onResourceSample call pushes one value
 * into each chart, so all three scroll together by one step per callback.
 */
package com.norvarel.qukan.sherlock.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.shelock.R;
import com.norvarel.qukan.sherlock.monitor.ResourceMonitor;

import java.util.LinkedList;
import java.util.List;

public class HardwareResourceTrackView extends FrameLayout implements ResourceMonitor.ResourceListener {
    private LineView lineChart1, lineChart2, lineChart3;
    private List<Float> floatHistory = new LinkedList<>();
    private List<Integer> intHistory = new LinkedList<>();

    public HardwareResourceTrackView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = 21)
    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Every constructor calls this, so the charts exist before any sample arrives;
     * onResourceSample would throw on a null chart. setSampleCount prefills 60 zeros, so each
     * chart starts as a flat line. setMaxValue sets the value drawn at the top of each chart.
     */
    private void initViews() {
        inflate(getContext(), R.layout.runtime_loop, this);
        lineChart1 = (LineView) findViewById(R.id.line_char_1);
        lineChart2 = (LineView) findViewById(R.id.line_char_2);
        lineChart3 = (LineView) findViewById(R.id.line_char_3);

        lineChart1.setSampleCount(60);
        lineChart1.setSpacing(3);
        lineChart1.setMaxValue(500000);
        lineChart2.setSampleCount(60);
        lineChart2.setSpacing(3);
        lineChart2.setMaxValue(100);
        lineChart3.setSampleCount(60);
        lineChart3.setSpacing(3);
        lineChart3.setMaxValue(60);
    }

    /**
     * The first argument goes to chart 1 (top 500000) and the second to chart 3 (top 60). cpu is
     * multiplied by 100 and truncated for chart 2 (top 100), so 0.456 becomes 45. addSample is
     * synchronized and uses postInvalidate, so this may run off the UI thread.
     */
    @Override
    public void onResourceSample(int resourcePid, int totalUssFromSystem, float cpu) {
        lineChart1.addSample(resourcePid);
        lineChart3.addSample(totalUssFromSystem);
        lineChart2.addSample((int)(cpu * 100));
    }
}
