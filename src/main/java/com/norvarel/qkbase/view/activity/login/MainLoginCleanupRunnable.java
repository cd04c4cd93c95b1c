/*
 * A Runnable obtained through create that calls cleanup on the captured V2MainLoginActivity each
 * time it runs, on the calling thread.
 */
package com.norvarel.qkbase.view.activity.login;

final class MainLoginCleanupRunnable implements Runnable {
    private final V2MainLoginActivity activity;

    private MainLoginCleanupRunnable(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(V2MainLoginActivity activity) {
        return new MainLoginCleanupRunnable(activity);
    }

    @Override
    public void run() {
        activity.cleanup();
    }
}
