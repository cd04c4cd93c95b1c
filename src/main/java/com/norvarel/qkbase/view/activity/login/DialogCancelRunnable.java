/*
 * RxJava Action that cancels the NetworkStatusDialog captured at creation each time run() is
 * called; with the constructor private, the static create factory is the only way to build one.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

import io.reactivex.functions.Action;

final class DialogCancelRunnable implements Action {
    private final NetworkStatusDialog dialog;

    private DialogCancelRunnable(NetworkStatusDialog dialog) {

        this.dialog = dialog;
    }

    public static Action create(NetworkStatusDialog dialog) {
        return new DialogCancelRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.cancel();
    }
}
