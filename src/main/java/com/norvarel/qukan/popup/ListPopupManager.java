package com.norvarel.qukan.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvarel.qukan.popup.ListPopupView.ListPopupItemListener;

import java.util.List;

/**
 * 显示长按菜单，同一时间只显示一个
 */
public class ListPopupManager {

    public interface ListPopupDismissListener {
        void onDismiss();
    }

    private static final ListPopupManager instance = new ListPopupManager();

    private PopupWindow popupWindow;

    public static ListPopupManager getInstance() {
        return instance;
    }

    /**
     * Shows the labels centred on x, just above y (window coordinates). A click on an option
     * reports it to itemListener and closes the menu; dismissListener hears every close.
     */
    public void show(Activity activity, final View parent, final int position, int x, int y, List<String> labels,
                     final ListPopupItemListener itemListener, final ListPopupDismissListener dismissListener) {
        dismiss();
        if (activity == null || activity.isFinishing() || labels == null || labels.isEmpty()) {
            return;
        }
        ListPopupView content = new ListPopupView(activity, labels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemListener != null) {
                    itemListener.onItemClick(parent, position, v, (Integer) v.getTag());
                }
            }
        });
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow == window) {
                    popupWindow = null;
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        popupWindow = window;
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                x - content.getMeasuredWidth() / 2, y - content.getMeasuredHeight());
    }

    private void dismiss() {
        if (popupWindow != null) {
            PopupWindow window = popupWindow;
            popupWindow = null;
            window.dismiss();
        }
    }
}
