package com.norvarel.qukan.utils;

import android.app.Activity;

/**
 * Runs after the login flow of a switched account.
 */
final class UpgradeSuccessCallback implements Runnable {
    private final PhoneBindFlow phoneBindFlow;
    private final Activity activity;
    private final String text;

    private UpgradeSuccessCallback(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        this.phoneBindFlow = phoneBindFlow;
        this.activity = activity;
        this.text = text;
    }

    public static Runnable create(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new UpgradeSuccessCallback(phoneBindFlow, activity, text);
    }

    @Override
    public void run() {
        phoneBindFlow.onSwitchSuccess(this.activity, this.text);
    }
}
