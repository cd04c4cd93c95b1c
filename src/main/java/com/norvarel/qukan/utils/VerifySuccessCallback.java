package com.norvarel.qukan.utils;

import android.app.Activity;

/**
 * Runs after the login flow of a bound phone: the account is upgraded.
 */
final class VerifySuccessCallback implements Runnable {
    private final PhoneBindFlow phoneBindFlow;
    private final Activity activity;
    private final String text;

    private VerifySuccessCallback(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        this.phoneBindFlow = phoneBindFlow;
        this.activity = activity;
        this.text = text;
    }

    public static Runnable create(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new VerifySuccessCallback(phoneBindFlow, activity, text);
    }

    @Override
    public void run() {
        phoneBindFlow.onUpgradeSuccess(this.activity, this.text);
    }
}
