/*
 * A Runnable built through create that calls close on the captured V2FindPwdActivity when run, on
 * whichever thread runs it.
 */
package com.norvarel.qkbase.view.activity.login;

final class FindPwdRunnable implements Runnable {
    private final V2FindPwdActivity activity;

    private FindPwdRunnable(V2FindPwdActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(V2FindPwdActivity activity) {
        return new FindPwdRunnable(activity);
    }

    @Override
    public void run() {
        activity.close();
    }
}
