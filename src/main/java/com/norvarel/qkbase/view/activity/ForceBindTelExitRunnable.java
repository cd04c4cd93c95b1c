/*
 * Adapts a ForceBindTelActivity to Runnable, so code that accepts only a Runnable can make the
 * activity call exitPage.
 */
package com.norvarel.qkbase.view.activity;

final class ForceBindTelExitRunnable implements Runnable {
    private final ForceBindTelActivity activity;

    private ForceBindTelExitRunnable(ForceBindTelActivity forceBindTelActivity) {
        this.activity = forceBindTelActivity;
    }

    public static Runnable create(ForceBindTelActivity forceBindTelActivity) {
        return new ForceBindTelExitRunnable(forceBindTelActivity);
    }

    private static Runnable newInstance(ForceBindTelActivity forceBindTelActivity) {
        return new ForceBindTelExitRunnable(forceBindTelActivity);
    }

    @Override
    public void run() {
        // Each run calls exitPage again on the same activity fixed at construction; nothing here
        // stops repeated calls.
        this.activity.exitPage();
    }
}
