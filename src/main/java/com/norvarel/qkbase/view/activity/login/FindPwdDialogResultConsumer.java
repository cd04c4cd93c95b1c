package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

/**
 * Casts the incoming argument to a.a.c.c and passes it with the held dialog to showLoadingDialog.
 */
final class FindPwdDialogResultConsumer implements a.a.f.g {
    private final NetworkStatusDialog dialog;

    private FindPwdDialogResultConsumer(NetworkStatusDialog dialog) {
        this.dialog = dialog;
    }

    public static a.a.f.g create(NetworkStatusDialog dialog) {
        return new FindPwdDialogResultConsumer(dialog);
    }

    @Override
    public void accept(Object arg) {
        V2FindPwdActivity.showLoadingDialog(dialog, (a.a.c.c) arg);
    }
}
