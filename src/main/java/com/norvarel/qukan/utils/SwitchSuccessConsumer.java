package com.norvarel.qukan.utils;

import io.reactivex.functions.Consumer;

import android.app.Activity;

import com.norvarel.qukan.lib.account.model.UserModel;

/**
 * Success consumer for verifyToken: the switched-to member goes on to the login flow.
 */
final class SwitchSuccessConsumer implements Consumer {
    private final PhoneBindFlow phoneBindFlow;
    private final Activity activity;
    private final String text;

    private SwitchSuccessConsumer(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        this.phoneBindFlow = phoneBindFlow;
        this.activity = activity;
        this.text = text;
    }

    public static Consumer create(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new SwitchSuccessConsumer(phoneBindFlow, activity, text);
    }

    @Override
    public void accept(Object object) {
        PhoneBindFlow.invokeSwitchVerified(phoneBindFlow, this.activity, this.text, (UserModel) object);
    }
}
