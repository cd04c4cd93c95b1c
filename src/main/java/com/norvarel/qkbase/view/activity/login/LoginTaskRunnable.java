/*
 * RxJava Action that, each time it runs, calls runLoginTask() on the V2MainLoginActivity given to
 * create; any exception from that call passes through run().
 */
package com.norvarel.qkbase.view.activity.login;

import io.reactivex.functions.Action;

final class LoginTaskRunnable implements Action {
    private final V2MainLoginActivity activity;

    private LoginTaskRunnable(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static Action create(V2MainLoginActivity activity) {
        return new LoginTaskRunnable(activity);
    }

    @Override
    public void run() throws Exception {
        activity.runLoginTask();
    }
}
