package com.norvarel.qkbase.view.activity.login;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Consumer that casts its argument to Disposable and forwards it, with the activity, to
 * markSubmitting. Other types throw.
 */
final class LoginResponseConsumer implements Consumer {
    private final V2MainLoginActivity activity;

    private LoginResponseConsumer(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(V2MainLoginActivity activity) {
        return new LoginResponseConsumer(activity);
    }

    @Override
    public void accept(Object disposable) {
        activity.markSubmitting((Disposable) disposable);
    }
}
