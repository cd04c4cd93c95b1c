package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

import a.a.f.a_2;

/**
 * Bound to one dialog for its whole lifetime. Running it only cancels that dialog.
 */
final class DialogCancelRunnable implements a_2 {
    private final NetworkStatusDialog dialog;

    private DialogCancelRunnable(NetworkStatusDialog networkStatusDialog) {
        this.dialog = networkStatusDialog;
    }

    public static a_2 create(NetworkStatusDialog networkStatusDialog) {
        return new DialogCancelRunnable(networkStatusDialog);
    }

    private static a_2 newInstance(NetworkStatusDialog networkStatusDialog) {
        return new DialogCancelRunnable(networkStatusDialog);
    }

    @Override
    public void run() {
        this.dialog.cancel();
    }
}
