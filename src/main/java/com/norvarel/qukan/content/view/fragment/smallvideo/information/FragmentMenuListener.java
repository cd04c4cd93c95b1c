/*
 * Sends a dislike popup's selection event back to SmallVideoDetailFragment, so the fragment
 * decides how that popup window is displayed.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import com.norvarel.qukan.widgets.DislikePopupWindow;


/**
 * Dislike menu listener that passes the popup to the fragment's showPopWindow.
 */
final class FragmentMenuListener implements DislikePopupWindow.DislikeListener {
    private final SmallVideoDetailFragment fragment;

    /**
     * Static factory that returns a new listener on every call; each instance holds only the
     * fragment reference.
     */
    public static DislikePopupWindow.DislikeListener lambdaFactory$(SmallVideoDetailFragment fragment) {
        return new FragmentMenuListener(fragment);
    }

    private static DislikePopupWindow.DislikeListener create(SmallVideoDetailFragment fragment) {
        return new FragmentMenuListener(fragment);
    }

    private FragmentMenuListener(SmallVideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(DislikePopupWindow dislikePopupWindow) {
        // The popup that fired onSelect is the one handed on.
        fragment.showPopWindow(dislikePopupWindow);
    }
}
