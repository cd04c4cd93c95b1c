package com.norvarel.qukan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * SmartTabLayout的自定义tab：每个tab用同一布局，标题取自PagerAdapter，tab平分屏幕宽度
 */
public class CustomTabView implements SmartTabLayout.TabProvider {

    private final LayoutInflater inflater;
    private final int layoutId;
    private final int textViewId;
    private final int tabWidth;

    public CustomTabView(Context context, int layoutId, int textViewId, int tabCount) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.textViewId = textViewId;
        this.tabWidth = context.getResources().getDisplayMetrics().widthPixels / Math.max(tabCount, 1);
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        View tabView = inflater.inflate(layoutId, container, false);
        TextView textView = (TextView) tabView.findViewById(textViewId);
        if (textView != null) {
            textView.setText(adapter.getPageTitle(position));
        }
        ViewGroup.LayoutParams params = tabView.getLayoutParams();
        if (params != null) {
            params.width = tabWidth;
        }
        return tabView;
    }
}
