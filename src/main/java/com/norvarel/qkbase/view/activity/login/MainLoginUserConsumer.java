/*
 * An untyped RxJava Consumer that casts each received item to UserModel and passes it to the
 * captured V2MainLoginActivity's onLoginSuccess. An item that is not a UserModel raises
 * ClassCastException instead.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qukan.lib.account.model.UserModel;

final class MainLoginUserConsumer implements io.reactivex.functions.Consumer {
    private final V2MainLoginActivity activity;

    private MainLoginUserConsumer(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.functions.Consumer create(V2MainLoginActivity activity) {
        return new MainLoginUserConsumer(activity);
    }

    @Override
    public void accept(Object arg) {
        activity.onLoginSuccess((UserModel) arg);
    }
}
