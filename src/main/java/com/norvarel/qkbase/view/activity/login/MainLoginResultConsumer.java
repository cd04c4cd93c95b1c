/*
 * An RxJava Consumer bound to one V2MainLoginActivity through create. Its accept takes an untyped
 * argument, so passing anything other than a Disposable raises ClassCastException before the
 * activity is reached.
 */
package com.norvarel.qkbase.view.activity.login;

/**
 * Casts the argument to io.reactivex.disposables.Disposable and passes it to onLoginSubscribe.
 */
final class MainLoginResultConsumer implements io.reactivex.functions.Consumer {
    private final V2MainLoginActivity activity;

    private MainLoginResultConsumer(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.functions.Consumer create(V2MainLoginActivity activity) {
        return new MainLoginResultConsumer(activity);
    }

    @Override
    public void accept(Object arg) {
        activity.onLoginSubscribe((io.reactivex.disposables.Disposable) arg);
    }
}
