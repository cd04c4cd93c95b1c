/*
 * Generic PopupWindow base that can force bottom placement and dim the host activity while shown.
 * The constructor keeps the activity window's attributes; both show overrides set their alpha to
 * 0.7 when dimBackground is on, and dismiss sets it back to 1, each pushing the attributes to the
 * window. Subclasses call inflateContent for a layout and set the flags before showing.
 */
package com.norvarel.qukan.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 将pw抽象成们的基类
 *
 */
public class BasePopupWindow<T> extends PopupWindow {

    public Context mContext;
    public View    contentView;
    WindowManager.LayoutParams mLayoutParams;
    public boolean atBottom       = false;
    public boolean dimBackground   = false;
    public T myData;

    public BasePopupWindow(Context context, T data) {
        super(context);
        this.mContext = context;
        this.myData = data;
        // The context must be an Activity or this cast throws ClassCastException; mLayoutParams is
        // always null here, so the window's attributes are always taken.
        mLayoutParams = mLayoutParams == null ? ((Activity) context).getWindow().getAttributes() : mLayoutParams;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dimBackground)
            mLayoutParams.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(mLayoutParams);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // With atBottom set, the popup goes to the bottom with no offset instead of under the
        // anchor.
        if (atBottom)
            super.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        else
            super.showAsDropDown(anchor);
        if (dimBackground)
            mLayoutParams.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(mLayoutParams);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // atBottom replaces the caller's gravity with BOTTOM but keeps the x and y offsets.
        if (atBottom)
            super.showAtLocation(parent, Gravity.BOTTOM, x, y);
        else
            super.showAtLocation(parent, gravity, x, y);
        if (dimBackground)
            mLayoutParams.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(mLayoutParams);
    }

    /**
     * 加载布局
     */
    public void inflateContent(Context context, int res) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(res, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true); // 设置pw获得焦点
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // 设置弹出窗体可点击
    }

}
