package com.norvarel.qukan.widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view the press effect of PressEffectHelper; the touch is not consumed, so clicks still
 * fire.
 */
public class ClickEffectTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PressEffectHelper.handleTouch(v, event);
        return false;
    }
}
