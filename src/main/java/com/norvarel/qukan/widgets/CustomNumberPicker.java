package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker in the app's look: dark grey text and light grey selection lines.
 */
public class CustomNumberPicker extends NumberPicker {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    public CustomNumberPicker(Context context) {
        super(context);
    }

    /**
     * Applies the look; call after the values are set.
     */
    public void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(TEXT_COLOR);
                ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(this, new ColorDrawable(DIVIDER_COLOR));
        } catch (Exception e) {
            // Left at the platform's divider where the field does not exist.
        }
    }

    /**
     * Redraws the wheel after values or style changed.
     */
    public void refresh() {
        invalidate();
    }
}
