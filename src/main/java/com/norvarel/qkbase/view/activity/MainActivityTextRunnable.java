/*
 * Runnable that captures a MainActivity and a class-name string at creation and, when run, passes
 * that string to the activity's selectTabByClassName.
 */
package com.norvarel.qkbase.view.activity;

final class MainActivityTextRunnable implements Runnable {
    private final MainActivity activity;
    /**
     * The string is fixed at creation and passed unchanged on every run; null is not rejected
     * here.
     */
    private final String className;

    private MainActivityTextRunnable(MainActivity mainActivity, String className) {
        this.activity = mainActivity;
        this.className = className;
    }

    public static Runnable create(MainActivity mainActivity, String className) {
        return new MainActivityTextRunnable(mainActivity, className);
    }

    private static Runnable newInstance(MainActivity mainActivity, String className) {
        return new MainActivityTextRunnable(mainActivity, className);
    }

    @Override
    public void run() {
        this.activity.selectTabByClassName(this.className);
    }
}
