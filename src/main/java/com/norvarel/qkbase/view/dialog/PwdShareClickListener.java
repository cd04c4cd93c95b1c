/*
 * Click listener that hands each click, with the clicked view, to onShareItemClicked of the
 * QuPwdShareDialog passed to create. It keeps that dialog in a final field, so each listener stays
 * bound to one dialog.
 */
package com.norvarel.qkbase.view.dialog;

import android.view.View;

final class PwdShareClickListener implements View.OnClickListener {

    private final QuPwdShareDialog dialog;

    private PwdShareClickListener(QuPwdShareDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(QuPwdShareDialog dialog) {
        return new PwdShareClickListener(dialog);
    }

    private static View.OnClickListener newListener(QuPwdShareDialog dialog) {
        return new PwdShareClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        this.dialog.onShareItemClicked(view);
    }
}
