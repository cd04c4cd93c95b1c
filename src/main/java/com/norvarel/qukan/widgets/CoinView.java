package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.model.RedOrCoinModel;

/**
 * Notice of coins received, shown at the top of the screen for three seconds.
 */
public class CoinView extends TextView {

    private static final long SHOW_MILLIS = 3000L;

    private RedOrCoinModel model;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(CoinView.this);
            }
            if (model != null) {
                QKApp.getInstance().removeRedOrCoin(model);
            }
        }
    };

    public CoinView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (80 * density);
        setLayoutParams(params);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6FF8F00);
        background.setCornerRadius(20 * density);
        setBackgroundDrawable(background);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
    }

    /**
     * Shows the model's text and restarts the three seconds.
     */
    public void setRedData(RedOrCoinModel model) {
        this.model = model;
        setText(model == null ? "" : model.getDesc());
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }
}
