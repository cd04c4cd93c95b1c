/*
 * Wraps a NetworkStatusDialog in an RxJava Action so that running the action cancels that dialog;
 * create and newInstance each build a new wrapper around the dialog they are given.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

import io.reactivex.functions.Action;

final class DialogCancelRunnable implements Action {
    private final NetworkStatusDialog dialog;

    private DialogCancelRunnable(NetworkStatusDialog networkStatusDialog) {
        this.dialog = networkStatusDialog;
    }

    public static Action create(NetworkStatusDialog networkStatusDialog) {
        return new DialogCancelRunnable(networkStatusDialog);
    }

    private static Action newInstance(NetworkStatusDialog networkStatusDialog) {
        return new DialogCancelRunnable(networkStatusDialog);
    }

    @Override
    public void run() {
        // The field is final, so every run cancels the same dialog that was given at creation.
        this.dialog.cancel();
    }
}
