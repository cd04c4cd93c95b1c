/*
 * Adapts a CaptchaFragment to SmsReceiver.SmsCallback. Instances come only through create, and
 * each code the receiver reports is handed unchanged to the fragment's autoFillCaptcha.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qukan.receiver.SmsReceiver;

final class CaptchaFragmentSmsCallback implements SmsReceiver.SmsCallback {
    private final CaptchaFragment fragment;

    private CaptchaFragmentSmsCallback(CaptchaFragment fragment) {
        this.fragment = fragment;
    }

    public static SmsReceiver.SmsCallback create(CaptchaFragment captchaFragment) {
        return new CaptchaFragmentSmsCallback(captchaFragment);
    }

    @Override
    public void onCodeReceived(String code) {
        fragment.autoFillCaptcha(code);
    }
}
