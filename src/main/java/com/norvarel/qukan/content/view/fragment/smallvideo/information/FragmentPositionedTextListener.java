/*
 * Dislike reason callback for SmallVideoDetailFragment: it stores the item position given at
 * creation and, when a reason is chosen, calls the fragment's onUnlike with that position and the
 * reason string.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import com.norvarel.qukan.widgets.DislikePopupWindow;


final class FragmentPositionedTextListener implements DislikePopupWindow.DislikeReasonCallback {
    private final SmallVideoDetailFragment fragment;
    private final int position;

    /**
     * Static factory; create one listener per item so that each popup reports its own position.
     */
    public static DislikePopupWindow.DislikeReasonCallback lambdaFactory$(SmallVideoDetailFragment fragment, int position) {
        return new FragmentPositionedTextListener(fragment, position);
    }

    private static DislikePopupWindow.DislikeReasonCallback create(SmallVideoDetailFragment fragment, int position) {
        return new FragmentPositionedTextListener(fragment, position);
    }

    private FragmentPositionedTextListener(SmallVideoDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onReasonSelected(String reason) {
        fragment.onUnlike(position, reason);
    }
}
