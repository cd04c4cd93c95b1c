package com.norvarel.qukan.utils.round;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Draws the rounded background of a Round* view: fill color and stroke, corners of half the view's
 * height.
 */
public class RoundViewDelegate {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int strokeColor;

    RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    /**
     * Keeps the corners at half the height while the view shows this background.
     */
    void onSizeChanged() {
        if (view.getBackground() == background) {
            background.setCornerRadius(view.getHeight() / 2f);
        }
    }

    private void apply() {
        float density = view.getResources().getDisplayMetrics().density;
        background.setCornerRadius(view.getHeight() / 2f);
        background.setStroke(Math.max(1, (int) density), strokeColor);
        view.setBackgroundDrawable(background);
    }
}
