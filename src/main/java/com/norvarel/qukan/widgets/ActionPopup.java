package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Dims the screen and shows a snapshot of the anchor view in its place, so the anchor stands out
 * while a menu for it is open.
 */
public class ActionPopup {

    public interface ActionClickListener {
        /**
         * The highlighted snapshot was tapped.
         */
        void onClick();
    }

    public interface ActionShowListener {
        void onShow();
    }

    private final Context context;
    private View anchorView;
    private Bitmap snapshot;
    private ActionClickListener clickListener;
    private ActionShowListener showListener;
    private PopupWindow popupWindow;

    private ActionPopup(Context context) {
        this.context = context;
    }

    public void setOnShowListener(ActionShowListener listener) {
        this.showListener = listener;
    }

    public void showPopup() {
        if (anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundColor(0x99000000);
        ImageView image = new ImageView(context);
        image.setImageBitmap(snapshot);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(anchorView.getWidth(), anchorView.getHeight());
        params.leftMargin = location[0];
        params.topMargin = location[1];
        content.addView(image, params);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, 0, 0);
        if (showListener != null) {
            showListener.onShow();
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    public static class Builder {
        private final ActionPopup popup;

        private Builder(Context context) {
            popup = new ActionPopup(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setAnchorView(View anchorView) {
            popup.anchorView = anchorView;
            return this;
        }

        public Builder setSnapshot(Bitmap snapshot) {
            popup.snapshot = snapshot;
            return this;
        }

        public Builder setClickListener(ActionClickListener listener) {
            popup.clickListener = listener;
            return this;
        }

        public ActionPopup build() {
            return popup;
        }
    }
}
