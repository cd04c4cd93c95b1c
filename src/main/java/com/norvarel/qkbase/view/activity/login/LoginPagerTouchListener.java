/*
 * Captures a TextView, two strings and a position at creation. On every touch event it delegates
 * to the static LoginPagerAdapter.onTouchFeedback with those values plus the touched view and
 * event. Whatever boolean that method returns is returned as-is, so that method decides whether
 * the touch is consumed.
 */
package com.norvarel.qkbase.view.activity.login;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class LoginPagerTouchListener implements View.OnTouchListener {
    private final TextView view;
    private final String button;
    private final int position;
    private final String label;

    private LoginPagerTouchListener(TextView view, String button, int position, String label) {
        this.view = view;
        this.button = button;
        this.position = position;
        this.label = label;
    }

    public static View.OnTouchListener create(TextView view, String button, int position, String label) {
        return new LoginPagerTouchListener(view, button, position, label);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return LoginPagerAdapter.onTouchFeedback(view, button, position, label, v, event);
    }
}
