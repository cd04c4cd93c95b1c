package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qukan.receiver.SmsReceiver;

/**
 * Passes each code from SmsReceiver straight to activity.fillSmsCaptcha, with no null or format
 * check.
 */
final class ModifyPwdReceiverCallback implements SmsReceiver.SmsCodeListener {
    private final V2ModifyPwdActivity activity;

    private ModifyPwdReceiverCallback(V2ModifyPwdActivity activity) {
        this.activity = activity;
    }

    public static SmsReceiver.SmsCodeListener create(V2ModifyPwdActivity activity) {
        return new ModifyPwdReceiverCallback(activity);
    }

    @Override
    public void onSmsCode(String code) {
        activity.fillSmsCaptcha(code);
    }
}
