package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qukan.lib.account.model.UserModel;

import io.reactivex.functions.Consumer;

/**
 * Consumer that casts each item to UserModel and passes it to the activity's onLoginDone.
 * Items of other types throw.
 */
final class LoginUserConsumer implements Consumer {
    private final V2MainLoginActivity activity;

    private LoginUserConsumer(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(V2MainLoginActivity activity) {
        return new LoginUserConsumer(activity);
    }

    @Override
    public void accept(Object user) {
        activity.onLoginDone((UserModel) user);
    }
}
