package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.V2GraphVerification;

/**
 * Forwards a successful graph verification to activity.registerSmsReceiver() and
 * activity.startCountdown(). It holds the activity strongly for as long as the callback is
 * referenced.
 */
final class ModifyPwdVerifyCallback implements V2GraphVerification.VerificationCallback {
    private final V2ModifyPwdActivity activity;

    private ModifyPwdVerifyCallback(V2ModifyPwdActivity activity) {
        this.activity = activity;
    }

    public static V2GraphVerification.VerificationCallback create(V2ModifyPwdActivity activity) {
        return new ModifyPwdVerifyCallback(activity);
    }

    @Override
    public void onVerified() {
        activity.registerSmsReceiver();
        activity.startCountdown();
    }
}
