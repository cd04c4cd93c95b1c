package com.norvarel.qkbase.view.activity;

/**
 * Lets exitPage be handed over as a plain Runnable. The activity stays referenced until this
 * object is dropped.
 */
final class ForceBindTelRunnable2 implements Runnable {
    private final ForceBindTelActivity activity;

    private ForceBindTelRunnable2(ForceBindTelActivity forceBindTelActivity) {
        this.activity = forceBindTelActivity;
    }

    public static Runnable create(ForceBindTelActivity forceBindTelActivity) {
        return new ForceBindTelRunnable2(forceBindTelActivity);
    }

    private static Runnable newInstance(ForceBindTelActivity forceBindTelActivity) {
        return new ForceBindTelRunnable2(forceBindTelActivity);
    }

    @Override
    public void run() {
        this.activity.exitPage();
    }
}
