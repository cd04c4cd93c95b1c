/*
 * RxJava success consumer for the phone-binding request: it keeps the flow, the activity and the
 * phone number given at creation, and passes the emitted user model to the flow's private
 * verify-success step through a static bridge.
 */
package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import android.app.Activity;

import com.norvarel.qukan.lib.account.model.UserModel;

final class BindSuccessConsumer implements Consumer {
    private final PhoneBindFlow phoneBindFlow;
    private final Activity activity;
    private final String text;

    private BindSuccessConsumer(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        this.phoneBindFlow = phoneBindFlow;
        this.activity = activity;
        this.text = text;
    }

    public static Consumer create(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new BindSuccessConsumer(phoneBindFlow, activity, text);
    }

    private static Consumer createInternal(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new BindSuccessConsumer(phoneBindFlow, activity, text);
    }

    @Override
    public void accept(Object object) {
        // The emitted Object is cast to UserModel, so this consumer fits only a stream that emits
        // user models.
        PhoneBindFlow.invokeVerifySuccess(phoneBindFlow, this.activity, this.text, (UserModel) object);
    }
}
