/*
 * An RxJava Action holding one NetworkStatusDialog, and running it calls cancel on that dialog
 * each time. Instances come only from create, because the constructor is private.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

final class MainLoginDialogCancelAction implements io.reactivex.functions.Action {
    private final NetworkStatusDialog dialog;

    private MainLoginDialogCancelAction(NetworkStatusDialog dialog) {
        this.dialog = dialog;
    }

    public static io.reactivex.functions.Action create(NetworkStatusDialog dialog) {
        return new MainLoginDialogCancelAction(dialog);
    }

    @Override
    public void run() {
        dialog.cancel();
    }
}
