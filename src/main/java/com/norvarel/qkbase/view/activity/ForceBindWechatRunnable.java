/*
 * Wraps a ForceBindWechatActivity as a Runnable whose run calls exitPage on it, so the page can be
 * left from code that only takes a Runnable.
 */
package com.norvarel.qkbase.view.activity;

final class ForceBindWechatRunnable implements Runnable {
    private final ForceBindWechatActivity activity;

    private ForceBindWechatRunnable(ForceBindWechatActivity forceBindWechatActivity) {
        this.activity = forceBindWechatActivity;
    }

    public static Runnable create(ForceBindWechatActivity forceBindWechatActivity) {
        return new ForceBindWechatRunnable(forceBindWechatActivity);
    }

    private static Runnable newInstance(ForceBindWechatActivity forceBindWechatActivity) {
        return new ForceBindWechatRunnable(forceBindWechatActivity);
    }

    @Override
    public void run() {
        // Each run targets the activity fixed at construction and calls exitPage again.
        this.activity.exitPage();
    }
}
