/*
 * Passes each verification code reported by SmsReceiver straight to the captured
 * V2FindPwdActivity's fillCaptcha, with no check here for null or empty codes.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qukan.receiver.SmsReceiver;

final class FindPwdSmsCallback implements SmsReceiver.SmsCallback {
    private final V2FindPwdActivity activity;

    private FindPwdSmsCallback(V2FindPwdActivity activity) {
        this.activity = activity;
    }

    public static SmsReceiver.SmsCallback create(V2FindPwdActivity activity) {
        return new FindPwdSmsCallback(activity);
    }

    @Override
    public void onCodeReceived(String code) {
        activity.fillCaptcha(code);
    }
}
