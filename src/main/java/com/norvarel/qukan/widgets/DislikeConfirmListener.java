/*
 * Forwards clicks to the given popup's onConfirmClicked, which reports the selected reasons and
 * then dismisses; the popup attaches one of these to its confirm text during init.
 */
package com.norvarel.qukan.widgets;

import android.view.View;

final class DislikeConfirmListener implements View.OnClickListener {

    private final DislikePopupWindow popup;

    private DislikeConfirmListener(DislikePopupWindow popup) {
        this.popup = popup;
    }

    private static View.OnClickListener createInstance(DislikePopupWindow popup) {
        return new DislikeConfirmListener(popup);
    }

    /**
     * Only public way to get one, since the constructor is private.
     */
    public static View.OnClickListener create(DislikePopupWindow popup) {
        return createInstance(popup);
    }

    @Override
    public void onClick(View view) {
        popup.onConfirmClicked(view);
    }
}
