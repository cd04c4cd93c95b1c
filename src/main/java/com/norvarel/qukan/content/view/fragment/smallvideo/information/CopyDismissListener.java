/*
 * Popup dismiss callback tied to one SmallVideoDetailFragmentCopy: when the popup closes, it asks
 * that fragment to hide its mask background through hideMaskBackground.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.widget.PopupWindow;


final class CopyDismissListener implements PopupWindow.OnDismissListener {
    private final SmallVideoDetailFragmentCopy fragment;

    /**
     * Static factory that builds a fresh listener on every call; each instance holds only its
     * fragment.
     */
    public static PopupWindow.OnDismissListener lambdaFactory$(SmallVideoDetailFragmentCopy fragment) {
        return new CopyDismissListener(fragment);
    }

    private static PopupWindow.OnDismissListener create(SmallVideoDetailFragmentCopy fragment) {
        return new CopyDismissListener(fragment);
    }

    private CopyDismissListener(SmallVideoDetailFragmentCopy fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.hideMaskBackground();
    }
}
