/*
 * RxJava error consumer for the phone-binding request: it keeps the flow, the activity and the
 * phone number given at creation, and hands each emitted failure to the flow's private bind-error
 * handler through a static bridge.
 */
package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import android.app.Activity;

final class BindErrorConsumer implements Consumer {
    private final PhoneBindFlow phoneBindFlow;
    private final Activity activity;
    private final String text;

    private BindErrorConsumer(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        this.phoneBindFlow = phoneBindFlow;
        this.activity = activity;
        this.text = text;
    }

    public static Consumer create(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new BindErrorConsumer(phoneBindFlow, activity, text);
    }

    private static Consumer createInternal(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new BindErrorConsumer(phoneBindFlow, activity, text);
    }


    @Override
    public void accept(Object throwable) {
        // The emitted Object is cast to Throwable; any checked exception from the handler comes
        // back out unchecked.
        PhoneBindFlow.invokeBindError(phoneBindFlow, this.activity, this.text, (Throwable) throwable);
    }
}
