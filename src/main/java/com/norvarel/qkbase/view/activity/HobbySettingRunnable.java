/*
 * RxJava Action that, when run, calls onFieldUpdated on the HobbySettingActivity fixed at
 * creation. Any failure is rethrown as it is through sneakyThrow rather than wrapped.
 */
package com.norvarel.qkbase.view.activity;

import io.reactivex.functions.Action;

final class HobbySettingRunnable implements Action {
    private final HobbySettingActivity activity;

    private HobbySettingRunnable(HobbySettingActivity hobbySettingActivity) {
        this.activity = hobbySettingActivity;
    }

    public static Action create(HobbySettingActivity hobbySettingActivity) {
        return new HobbySettingRunnable(hobbySettingActivity);
    }

    private static Action newInstance(HobbySettingActivity hobbySettingActivity) {
        return new HobbySettingRunnable(hobbySettingActivity);
    }

    @Override
    public void run() {
        // Checked exceptions from onFieldUpdated leave run unchanged instead of being
        // wrapped.
        try {
            this.activity.onFieldUpdated();
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw statement is never reached; it only lets
            // the catch block end in a throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Since T is erased, the cast performs no run-time check; T is inferred as
        // RuntimeException where it is called, so run needs no throws clause.
        throw (T) thrown;
    }
}
