/*
 * A tip bubble for the read timer. It inflates a single title view and lets callers set its text,
 * its left or right background, its position margins and its visibility. When it leaves the
 * window, it notifies the shared ReadTimerPresenter.
 */
package com.norvarel.qukan.widgets.readtimer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;

public class ReadTimerTipsView extends LinearLayout {

    @BindView(R.id.tv_read_timer_award_tips_content)
    TextView m_tvTitle;

    public ReadTimerTipsView(Context context) {
        super(context);
        initView(context);
    }

    public ReadTimerTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadTimerTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_read_timer_title, null);
        addView(view);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every removal from a window calls clearTipsView on the shared presenter instance, after
        // the superclass detach.
        ReadTimerPresenter.getInstance().clearTipsView();
    }

    public void setTitle(String title) {
        m_tvTitle.setText(title);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The view must already carry FrameLayout.LayoutParams, as it does inside a FrameLayout; other
     * params fail the cast. The left margin becomes margin and the bottom margin becomes bottom,
     * while top and right are set to 0.
     */
    public void setMargins(int margin, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(margin, 0, 0, bottom);
        setLayoutParams(params);
    }

    /**
     * isLeft selects bg_read_timer_text; otherwise the bg_read_timer_text_right variant is used.
     */
    public void setTitleBackground(boolean isLeft) {
        if (isLeft) {
            m_tvTitle.setBackgroundResource(R.mipmap.bg_read_timer_text);
        } else {
            m_tvTitle.setBackgroundResource(R.mipmap.bg_read_timer_text_right);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, so showing it again does not shift its
     * siblings.
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
