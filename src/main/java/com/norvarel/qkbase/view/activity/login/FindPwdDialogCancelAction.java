/*
 * An RxJava Action that cancels the NetworkStatusDialog captured at creation each time it runs.
 * Instances are built only through create, because the constructor is private.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

final class FindPwdDialogCancelAction implements io.reactivex.functions.Action {
    private final NetworkStatusDialog dialog;

    private FindPwdDialogCancelAction(NetworkStatusDialog dialog) {
        this.dialog = dialog;
    }

    public static io.reactivex.functions.Action create(NetworkStatusDialog dialog) {
        return new FindPwdDialogCancelAction(dialog);
    }

    @Override
    public void run() {
        dialog.cancel();
    }
}
