package com.norvarel.qukan.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 长按菜单：一行文字选项，深色圆角背景，选项之间有分隔线
 */
public class ListPopupView extends LinearLayout {

    public interface ListPopupItemListener {
        /**
         * @param parent   the view the menu was opened for
         * @param position that view's adapter position
         * @param view     the clicked option
         * @param index    the option's index in the labels
         */
        void onItemClick(View parent, int position, View view, int index);
    }

    /**
     * Each option carries its index as its tag and reports clicks to onClick.
     */
    public ListPopupView(Context context, List<String> labels, OnClickListener onClick) {
        super(context);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(4 * density);
        setBackgroundDrawable(background);
        int padH = (int) (14 * density);
        int padV = (int) (9 * density);
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0x66FFFFFF);
                LayoutParams lp = new LayoutParams(Math.max(1, (int) (0.5f * density)), LayoutParams.MATCH_PARENT);
                lp.topMargin = lp.bottomMargin = padV;
                addView(divider, lp);
            }
            TextView item = new TextView(context);
            item.setText(labels.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padH, padV, padH, padV);
            item.setTag(i);
            item.setOnClickListener(onClick);
            addView(item);
        }
    }
}
