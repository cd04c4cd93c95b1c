package com.norvarel.qkbase.view.activity.login;

/**
 * Casts the argument to a.a.c.c and passes it to onLoginSubscribe.
 */
final class MainLoginResultConsumer implements a.a.f.g {
    private final V2MainLoginActivity activity;

    private MainLoginResultConsumer(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static a.a.f.g create(V2MainLoginActivity activity) {
        return new MainLoginResultConsumer(activity);
    }

    @Override
    public void accept(Object arg) {
        activity.onLoginSubscribe((a.a.c.c) arg);
    }
}
