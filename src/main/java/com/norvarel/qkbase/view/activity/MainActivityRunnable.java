/*
 * Runnable wrapper that calls initShuMengId on the MainActivity given at creation, so that call
 * can be scheduled through any API taking a Runnable.
 */
package com.norvarel.qkbase.view.activity;

final class MainActivityRunnable implements Runnable {
    private final MainActivity activity;

    private MainActivityRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Runnable create(MainActivity mainActivity) {
        return new MainActivityRunnable(mainActivity);
    }

    private static Runnable newInstance(MainActivity mainActivity) {
        return new MainActivityRunnable(mainActivity);
    }

    @Override
    public void run() {
        // Each run repeats the call; nothing here guards against running more than once.
        this.activity.initShuMengId();
    }
}
