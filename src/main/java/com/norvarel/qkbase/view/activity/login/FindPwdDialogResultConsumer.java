package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

/**
 * Casts the incoming argument to io.reactivex.disposables.Disposable and passes it with the held dialog to showLoadingDialog.
 */
final class FindPwdDialogResultConsumer implements io.reactivex.functions.Consumer {
    private final NetworkStatusDialog dialog;

    private FindPwdDialogResultConsumer(NetworkStatusDialog dialog) {
        this.dialog = dialog;
    }

    public static io.reactivex.functions.Consumer create(NetworkStatusDialog dialog) {
        return new FindPwdDialogResultConsumer(dialog);
    }

    @Override
    public void accept(Object arg) throws Exception {
        V2FindPwdActivity.showLoadingDialog(dialog, (io.reactivex.disposables.Disposable) arg);
    }
}
