package com.norvarel.qukan.widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按压效果：按下时半透明，抬起或取消时恢复
 */
public class PressEffectHelper {

    public static void handleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
    }
}
