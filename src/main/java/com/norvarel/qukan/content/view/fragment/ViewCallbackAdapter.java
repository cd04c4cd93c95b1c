/*
 * Bridges a DislikePopupWindow selection to NewsTabFragment.showPopupAsDropDown, passing the view
 * captured at creation.
 */
package com.norvarel.qukan.content.view.fragment;

import android.view.View;

import com.norvarel.qukan.widgets.DislikePopupWindow;


final class ViewCallbackAdapter implements DislikePopupWindow.DislikeListener {

    private final View view;

    private ViewCallbackAdapter(View view) {
        this.view = view;
    }

    public static DislikePopupWindow.DislikeListener create(View view) {
        return new ViewCallbackAdapter(view);
    }

    private static DislikePopupWindow.DislikeListener newInstance(View view) {
        return new ViewCallbackAdapter(view);
    }

    @Override
    public void onSelect(DislikePopupWindow dislikePopupWindow) {
        // The popup comes from the callback and the view from construction, so each adapter pairs
        // any selected popup with one fixed view.
        NewsTabFragment.showPopupAsDropDown(this.view, dislikePopupWindow);
    }
}
