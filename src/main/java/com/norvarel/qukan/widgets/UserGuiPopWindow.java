package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One-time usage guide: a highlighted label with a hint, and an arrow pointing at the spot it
 * explains. Any touch closes it.
 */
public class UserGuiPopWindow extends PopupWindow {

    /**
     * @param label          the highlighted words, e.g. "点这里"
     * @param hint           the explanation under them
     * @param arrowDown      1 when the guide sits above its spot (arrow at the bottom), 0 when
     *                       below it (arrow at the top)
     * @param arrowOffsetDp  the arrow's distance from the guide's left edge, in dp; 0 centres it
     */
    public UserGuiPopWindow(Context context, String label, String hint, int arrowDown, int arrowOffsetDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        TextView arrow = new TextView(context);
        arrow.setText(arrowDown == 1 ? "▼" : "▲");
        arrow.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (arrowOffsetDp > 0) {
            arrowParams.leftMargin = (int) (arrowOffsetDp * density);
        } else {
            arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
        }

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable labelBackground = new GradientDrawable();
        labelBackground.setColor(0xFF35AF5D);
        labelBackground.setCornerRadius(14 * density);
        labelView.setBackgroundDrawable(labelBackground);
        labelView.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;

        TextView hintView = new TextView(context);
        hintView.setText(hint);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, (int) (6 * density), 0, 0);

        if (arrowDown != 1) {
            content.addView(arrow, arrowParams);
        }
        content.addView(labelView, labelParams);
        content.addView(hintView);
        if (arrowDown == 1) {
            content.addView(arrow, arrowParams);
        }
        content.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xB3000000));
        setOutsideTouchable(true);
        setFocusable(true);
        content.setOnClickListener(v -> dismiss());
    }
}
