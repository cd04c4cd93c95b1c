/*
 * A Runnable from create that calls dismissDialog on the captured V2MainLoginActivity whenever it
 * runs, keeping a strong reference to that activity.
 */
package com.norvarel.qkbase.view.activity.login;

final class MainLoginDismissRunnable implements Runnable {
    private final V2MainLoginActivity activity;

    private MainLoginDismissRunnable(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(V2MainLoginActivity activity) {
        return new MainLoginDismissRunnable(activity);
    }

    @Override
    public void run() {
        activity.dismissDialog();
    }
}
