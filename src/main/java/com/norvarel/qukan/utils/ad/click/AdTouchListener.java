package com.norvarel.qukan.utils.ad.click;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where a touch on an ad went down and up, for the click report of the AdClickHandler.
 * The touch is not consumed.
 */
public class AdTouchListener implements View.OnTouchListener {

    private final AdClickHandler clickHandler;

    public AdTouchListener(AdClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clickHandler.setDownPosition(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                clickHandler.setUpPosition(event.getRawX(), event.getRawY());
                break;
        }
        return false;
    }
}
