/*
 * Popup dismiss callback that remembers which RecyclerView row opened the popup and, on dismissal,
 * reports that row to the fragment's DislikeMenuShowListener. Each instance binds one listener to
 * one view holder, and both are fixed at construction.
 */
package com.norvarel.qukan.content.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;


final class DismissListener implements PopupWindow.OnDismissListener {

    private final NewsTabFragment.DislikeMenuShowListener listener;

    private final RecyclerView.ViewHolder holder;

    private DismissListener(NewsTabFragment.DislikeMenuShowListener dislikeMenuShowListener, RecyclerView.ViewHolder viewHolder) {
        this.listener = dislikeMenuShowListener;
        this.holder = viewHolder;
    }

    public static PopupWindow.OnDismissListener create(NewsTabFragment.DislikeMenuShowListener dislikeMenuShowListener, RecyclerView.ViewHolder viewHolder) {
        return new DismissListener(dislikeMenuShowListener, viewHolder);
    }

    private static PopupWindow.OnDismissListener newInstance(NewsTabFragment.DislikeMenuShowListener dislikeMenuShowListener, RecyclerView.ViewHolder viewHolder) {
        return new DismissListener(dislikeMenuShowListener, viewHolder);
    }

    @Override
    public void onDismiss() {
        // The captured holder is passed back unchanged, which lets one listener serve popups
        // opened from many rows.
        this.listener.onPopupDismissed(this.holder);
    }
}
