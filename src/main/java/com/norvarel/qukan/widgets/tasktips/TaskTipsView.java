/*
 * A horizontal LinearLayout bubble that inflates view_task_tips as its only child and binds the
 * icon and title views inside it. Every constructor runs initView, so the bound fields are set
 * before any setter is used. The presenter drives it through setTitle, setIconVisibility, show and
 * hide, and the margin helper expects FrameLayout layout params already in place.
 */
package com.norvarel.qukan.widgets.tasktips;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;

public class TaskTipsView extends LinearLayout{


    @BindView(R.id.iv_tips_icon)
    ImageView m_ivIcon;

    @BindView(R.id.tv_task_tips_title)
    TextView m_tvTitle;

    public TaskTipsView(Context context) {
        super(context);
        initView(context);
    }

    public TaskTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with a null root, so the root's XML layout_ attributes are ignored
     * and addView gives it default LinearLayout params. Binding has to come after addView, because
     * the lookups search this view's own children.
     */
    public void initView(Context context)
    {
        addView(LayoutInflater.from(context).inflate(R.layout.view_task_tips, null));

        ButterKnife.bind(this);
    }

    public void setIconVisibility(int visibility)
    {
        m_ivIcon.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setTitle(String title)
    {
        m_tvTitle.setText(title);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The cast requires that FrameLayout.LayoutParams have already been set, as createTipsView
     * does. Top and right margins are reset to 0.
     */
    public void setLayoutMargins(int left, int bottom)
    {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(left, 0, 0, bottom);
        setLayoutParams(lp);
    }

    /**
     * INVISIBLE keeps the bubble's space in the layout. show restores VISIBLE.
     */
    public void hide()
    {
        setVisibility(View.INVISIBLE);
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
    }

}
