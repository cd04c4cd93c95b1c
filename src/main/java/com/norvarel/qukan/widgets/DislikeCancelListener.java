/*
 * Forwards clicks to the given popup's onCancelClicked, which dismisses it; the popup attaches one
 * of these to its highlight area during init.
 */
package com.norvarel.qukan.widgets;

import android.view.View;

final class DislikeCancelListener implements View.OnClickListener {

    private final DislikePopupWindow popup;

    private DislikeCancelListener(DislikePopupWindow popup) {
        this.popup = popup;
    }

    private static View.OnClickListener createInstance(DislikePopupWindow popup) {
        return new DislikeCancelListener(popup);
    }

    /**
     * Only public way to get one, since the constructor and createInstance are private.
     */
    public static View.OnClickListener create(DislikePopupWindow popup) {
        return createInstance(popup);
    }

    @Override
    public void onClick(View view) {
        popup.onCancelClicked(view);
    }
}
