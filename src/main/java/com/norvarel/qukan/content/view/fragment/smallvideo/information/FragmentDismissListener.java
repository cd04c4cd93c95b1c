/*
 * Popup dismiss callback tied to one SmallVideoDetailFragment; closing the popup makes that
 * fragment hide its popup background through hidePopBg.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.widget.PopupWindow;


final class FragmentDismissListener implements PopupWindow.OnDismissListener {
    private final SmallVideoDetailFragment fragment;

    /**
     * Static factory; every call builds a new listener bound to the given fragment.
     */
    public static PopupWindow.OnDismissListener lambdaFactory$(SmallVideoDetailFragment fragment) {
        return new FragmentDismissListener(fragment);
    }

    private static PopupWindow.OnDismissListener create(SmallVideoDetailFragment fragment) {
        return new FragmentDismissListener(fragment);
    }

    private FragmentDismissListener(SmallVideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.hidePopBg();
    }
}
