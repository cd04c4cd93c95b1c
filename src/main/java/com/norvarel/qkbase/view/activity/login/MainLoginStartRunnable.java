/*
 * A Runnable from create that calls startLogin on the captured V2MainLoginActivity each time it
 * runs, on whichever thread executes it.
 */
package com.norvarel.qkbase.view.activity.login;

final class MainLoginStartRunnable implements Runnable {
    private final V2MainLoginActivity activity;

    private MainLoginStartRunnable(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(V2MainLoginActivity activity) {
        return new MainLoginStartRunnable(activity);
    }

    @Override
    public void run() {
        activity.startLogin();
    }
}
