package com.norvarel.qukan.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 列表的下拉刷新布局; 列表内的横向滑动控件(如轮播图)滑动时会禁用它
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
