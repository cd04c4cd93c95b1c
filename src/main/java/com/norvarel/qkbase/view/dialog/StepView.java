/*
 * One day cell in the sign-in row: a reward line on top, a left coin icon with a right connector
 * icon, and a day label below. bindStep sets the texts and then picks colors, top text size and
 * drawable levels from one of three states. onLayout then shifts both texts so each sits centered
 * over the left icon.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.utils.FontUtils;

class StepView extends LinearLayout {

    /**
     * The three states that bindStep handles. Any other value keeps the colors, size and image
     * levels left from the layout or an earlier bind.
     */
    public static final int    STATE_RECEIVED = 1;
    public static final int    STATE_TODAY    = 2;
    public static final int    STATE_FUTURE   = 3;

    @BindView(R.id.tv_hint_top)    TextView  tvHintTop;
    @BindView(R.id.iv_icon_left)   ImageView ivIconLeft;
    @BindView(R.id.iv_icon_right)  ImageView ivIconRight;
    @BindView(R.id.tv_hint_bottom) TextView  tvHintBottom;

    @interface StepState {}

    public StepView(Context context) {this(context, null);}

    public StepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.LEFT);
        // The item layout is inflated into this view itself, so ButterKnife can bind the fields
        // only after this call.
        inflate(getContext(), R.layout.v_item_step_sign_coin, this);
        ButterKnife.bind(this);
        ivIconLeft.setImageResource(R.drawable.ic_sign_coin_step_left);
        ivIconRight.setImageResource(R.drawable.ic_sign_coin_step_right);
        FontUtils.applyTypeface(tvHintTop);
        FontUtils.applyTypeface(tvHintBottom);
    }

    /**
     * Hides the right connector on the last step. The image level chooses which level of each icon
     * drawable is drawn: received uses 1, today uses 3, and future uses 5 on the left with 3 on
     * the right. Today's reward text is 12 dip; the other states use 11.
     */
    public void bindStep(@StepState int step, String top, String bot, boolean isLast) {
        tvHintTop.setText(top);
        tvHintBottom.setText(bot);
        ivIconRight.setVisibility(isLast ? View.GONE : View.VISIBLE);
        switch (step) {
            case STATE_RECEIVED:
                tvHintTop.setTextColor(Color.parseColor("#DEDEDE"));
                tvHintTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tvHintBottom.setTextColor(Color.parseColor("#DEDEDE"));
                ivIconLeft.setImageLevel(1);
                ivIconRight.setImageLevel(1);
                break;
            case STATE_TODAY:
                tvHintTop.setTextColor(Color.parseColor("#FF461E"));
                tvHintTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tvHintBottom.setTextColor(getResources().getColor(R.color.gray_666666));
                ivIconLeft.setImageLevel(3);
                ivIconRight.setImageLevel(3);
                break;
            case STATE_FUTURE:
                tvHintTop.setTextColor(Color.parseColor("#FF860F"));
                tvHintTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tvHintBottom.setTextColor(getResources().getColor(R.color.gray_999999));
                ivIconLeft.setImageLevel(5);
                ivIconRight.setImageLevel(3);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Because the column is left-aligned, a negative left margin of half the width difference
        // centers each text over the left icon. Example: a 60-pixel text over a 40-pixel icon
        // gives 20, so leftMargin becomes −10. A text narrower than the icon gets a positive
        // margin.
        int padSizeTop = tvHintTop.getWidth() - ivIconLeft.getWidth();
        int padSizeBot = tvHintBottom.getWidth() - ivIconLeft.getWidth();
        LinearLayout.LayoutParams llpTop = (LayoutParams)tvHintTop.getLayoutParams();
        llpTop.leftMargin = -padSizeTop / 2;
        tvHintTop.setLayoutParams(llpTop);
        LinearLayout.LayoutParams llpBot = (LayoutParams)tvHintBottom.getLayoutParams();
        llpBot.leftMargin = -padSizeBot / 2;
        tvHintBottom.setLayoutParams(llpBot);
    }

}
