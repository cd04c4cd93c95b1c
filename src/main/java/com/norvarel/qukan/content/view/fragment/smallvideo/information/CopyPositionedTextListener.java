/*
 * Dislike reason callback that stores a list position when it is created and, once the user picks
 * a reason, passes that position and the reason text to
 * SmallVideoDetailFragmentCopy.onUnlikeSelected.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import com.norvarel.qukan.widgets.DislikePopupWindow;


final class CopyPositionedTextListener implements DislikePopupWindow.DislikeReasonCallback {
    private final SmallVideoDetailFragmentCopy fragment;
    /**
     * Fixed at creation, so the callback reports this value and not whatever position the item
     * holds when the reason is picked.
     */
    private final int position;

    public static DislikePopupWindow.DislikeReasonCallback lambdaFactory$(SmallVideoDetailFragmentCopy fragment, int position) {
        return new CopyPositionedTextListener(fragment, position);
    }

    private static DislikePopupWindow.DislikeReasonCallback create(SmallVideoDetailFragmentCopy fragment, int position) {
        return new CopyPositionedTextListener(fragment, position);
    }

    private CopyPositionedTextListener(SmallVideoDetailFragmentCopy fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onReasonSelected(String reason) {
        fragment.onUnlikeSelected(position, reason);
    }
}
