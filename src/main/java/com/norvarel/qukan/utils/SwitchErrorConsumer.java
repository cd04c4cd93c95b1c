package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import android.app.Activity;

/**
 * Error consumer for verifyToken.
 */
final class SwitchErrorConsumer implements Consumer {
    private final Activity activity;

    private SwitchErrorConsumer(Activity activity) {
        this.activity = activity;
    }

    public static Consumer create(Activity activity) {
        return new SwitchErrorConsumer(activity);
    }

    @Override
    public void accept(Object throwable) {
        PhoneBindFlow.invokeSwitchError(this.activity, (Throwable) throwable);
    }
}
