/*
 * Shows the reading timer's coin award. Each constructor inflates the award layout into this
 * LinearLayout and binds its background and amount views. setMoney writes a "+"-prefixed amount,
 * styled by buildMoneySpan.
 */
package com.norvarel.qukan.widgets.readtimer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;

public class ReadTimerGoldView extends LinearLayout {

    @BindView(R.id.rl_read_timer_award_bg)
    RelativeLayout mRelativeBgView;
    @BindView(R.id.tv_dialog_read_timer_coin_amount)
    TextView MTvDialogReadTimeMoeny;

    public ReadTimerGoldView(Context context) {
        super(context);
        initView(context);
    }

    public ReadTimerGoldView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadTimerGoldView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated without a parent, so its root's layout_ attributes are not applied
     * and addView gives it default params. Binding must follow addView because the bound views are
     * looked up among this view's children.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_read_timer_award, null);
        addView(view);
        ButterKnife.bind(this);
    }

    /**
     * Does nothing if binding left the amount view null; a money of "30" is shown as "+30".
     */
    public void setMoney(Context context, String money) {
        if (MTvDialogReadTimeMoeny != null) {
            MTvDialogReadTimeMoeny.setText(buildMoneySpan(context, "+" + money));
        }
    }

    /**
     * The first character gets the amount style and the rest gets the unit style; for "+30" that
     * is "+" over 0..1 and "30" over 1..3. Text shorter than two characters returns null, which
     * from setMoney happens only when money is empty.
     */
    public SpannableString buildMoneySpan(Context context, String info) {
        SpannableString spannable = new SpannableString(info);
        if (spannable != null && spannable.length() >= 2) {
            spannable.setSpan(new TextAppearanceSpan(context, R.style.text_read_timer_moeny_amount), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TextAppearanceSpan(context, R.style.text_read_timer_moeny_unit), 1, info.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable = null;
        }
        return spannable;
    }
}
