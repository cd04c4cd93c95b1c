/*
 * RxJava Action that calls runLoginStep() on the activity captured by create each time it runs;
 * exceptions thrown there propagate out of run().
 */
package com.norvarel.qkbase.view.activity.login;

import io.reactivex.functions.Action;

final class LoginStepRunnable implements Action {
    private final V2MainLoginActivity activity;

    private LoginStepRunnable(V2MainLoginActivity activity) {
        this.activity = activity;
    }

    public static Action create(V2MainLoginActivity activity) {
        return new LoginStepRunnable(activity);
    }

    @Override
    public void run() throws Exception {
        activity.runLoginStep();
    }
}
