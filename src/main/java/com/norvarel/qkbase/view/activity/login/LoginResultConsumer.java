/*
 * RxJava Consumer that casts each incoming item to Disposable and hands it, with the
 * NetworkStatusDialog given to create, to the static V2MainLoginActivity.onLoginResultSubscribe; a
 * non-Disposable item throws ClassCastException.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class LoginResultConsumer implements Consumer {
    private final NetworkStatusDialog dialog;

    private LoginResultConsumer( NetworkStatusDialog dialog) {

        this.dialog = dialog;
    }

    public static Consumer create(NetworkStatusDialog dialog) {
        return new LoginResultConsumer( dialog);
    }

    @Override
    public void accept(Object disposable) throws Exception {
        V2MainLoginActivity.onLoginResultSubscribe(this.dialog, (Disposable) disposable);
    }
}
