package com.norvarel.qukan.widgets.flatingwindow;

/**
 * What FloatingWindowTouchListener reports about its view: a tap, and the steps of a drag.
 */
public abstract class FloatingWindowCallback {

    public abstract void onClick();

    public void onTouchDown() {
    }

    public void onMove() {
    }

    public void onTouchUp() {
    }
}
