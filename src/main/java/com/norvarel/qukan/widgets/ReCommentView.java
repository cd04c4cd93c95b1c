package com.norvarel.qukan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Box under a comment that stacks its replies vertically on a light grey background.
 */
public class ReCommentView extends LinearLayout {

    public ReCommentView(Context context) {
        this(context, null);
    }

    public ReCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(0xFFF4F5F6);
        }
    }
}
