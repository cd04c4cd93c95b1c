/*
 * An untyped RxJava Consumer that casts each emitted item to UserModel and hands it to
 * V2FindPwdActivity.onLoginSuccess. An item of any other type fails the cast with
 * ClassCastException.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qukan.lib.account.model.UserModel;

final class FindPwdUserConsumer implements io.reactivex.functions.Consumer {
    private final V2FindPwdActivity activity;

    private FindPwdUserConsumer(V2FindPwdActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.functions.Consumer create(V2FindPwdActivity activity) {
        return new FindPwdUserConsumer(activity);
    }

    @Override
    public void accept(Object arg) throws Exception {
        activity.onLoginSuccess((UserModel) arg);
    }
}
