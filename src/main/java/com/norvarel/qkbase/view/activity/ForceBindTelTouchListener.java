/*
 * Touch listener that carries a TextView, a text, an int flag and an extra string fixed at
 * creation. It hands them, together with the touched view and the event, to
 * ForceBindTelActivity.handleTouch.
 */
package com.norvarel.qkbase.view.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class ForceBindTelTouchListener implements View.OnTouchListener {
  private final ForceBindTelActivity activity;

  private final TextView view;

  private final String text;

  private final int flag;

  private final String extra;

  private ForceBindTelTouchListener(ForceBindTelActivity activity, TextView view, String text,
      int flag, String extra) {
    this.activity = activity;
    this.view = view;
    this.text = text;
    this.flag = flag;
    this.extra = extra;
  }

  public static View.OnTouchListener create(ForceBindTelActivity activity, TextView view,
      String text, int flag, String extra) {
    return new ForceBindTelTouchListener(activity, view, text, flag, extra);
  }

  @Override
  public boolean onTouch(View touchedView, MotionEvent event) {
    // The activity's answer is returned as is, so it decides whether this touch is consumed and
    // whether later events of the gesture are delivered here.
    return activity.handleTouch(view, text, flag, extra, touchedView, event);
  }
}
