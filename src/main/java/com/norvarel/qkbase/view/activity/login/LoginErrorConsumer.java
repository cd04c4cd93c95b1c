/*
 * RxJava Consumer that casts each item to Disposable and passes it, together with the
 * NetworkStatusDialog captured at creation, to the static
 * V2MainLoginActivity.onLoginErrorSubscribe; any other item type throws ClassCastException.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class LoginErrorConsumer implements Consumer {
    private final NetworkStatusDialog dialog;

    private LoginErrorConsumer(NetworkStatusDialog dialog) {
        this.dialog = dialog;
    }

    public static Consumer create(NetworkStatusDialog dialog) {
        return new LoginErrorConsumer(dialog);
    }

    @Override
    public void accept(Object disposable) throws Exception {
        V2MainLoginActivity.onLoginErrorSubscribe(this.dialog, (Disposable) disposable);
    }
}
