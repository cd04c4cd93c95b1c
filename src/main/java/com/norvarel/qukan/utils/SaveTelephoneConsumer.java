/*
 * doOnSubscribe consumer that stores the phone number in preferences through PhoneBindFlow's
 * static bridge when the binding request is subscribed; the received Disposable is passed along
 * with the number and activity.
 */
package com.norvarel.qukan.utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.app.Activity;

final class SaveTelephoneConsumer implements Consumer {
    private final String text;
    private final Activity activity;

    private SaveTelephoneConsumer(String text,  Activity activity) {
        this.text = text;
        this.activity = activity;
    }

    public static Consumer create(String text, Activity activity) {
        return new SaveTelephoneConsumer(text, activity);
    }

    private static Consumer createInternal(String text, Activity activity) {
        return new SaveTelephoneConsumer(text, activity);
    }

    @Override
    public void accept(Object disposable) {
        // The Object is cast to Disposable; checked exceptions from the save come back unchecked.
        PhoneBindFlow.invokeSaveTelephone(this.text, this.activity, (Disposable) disposable);
    }
}
