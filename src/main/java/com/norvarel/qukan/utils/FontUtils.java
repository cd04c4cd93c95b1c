package com.norvarel.qukan.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体工具类
 */
public class FontUtils {

    /**
     * The bold face used for the figures in coin and sign-in texts.
     */
    public static void applyTypeface(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
