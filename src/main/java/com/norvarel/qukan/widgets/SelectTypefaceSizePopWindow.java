package com.norvarel.qukan.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom bar for choosing the list font size: 1 standard, 2 medium, 3 large. The current size is
 * highlighted; a choice closes the bar.
 */
public class SelectTypefaceSizePopWindow extends PopupWindow {

    public interface OnSizeSelectedListener {
        void onSizeSelected(int positionType);
    }

    private static final String[] LABELS = {"标准", "中号", "大号"};

    private OnSizeSelectedListener listener;

    public SelectTypefaceSizePopWindow(Activity activity, int selectedPosition) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < LABELS.length; i++) {
            final int positionType = i + 1;
            TextView option = new TextView(activity);
            option.setText(LABELS[i]);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + 2 * i);
            option.setTextColor(positionType == selectedPosition ? 0xFF35AF5D : 0xFF333333);
            option.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSizeSelected(positionType);
                    }
                    dismiss();
                }
            });
            content.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnSizeSelectedListener(OnSizeSelectedListener listener) {
        this.listener = listener;
    }
}
