/*
 * Network response listener that hands the success flag, code, type, message and data unchanged to
 * onInviteOptionLoaded of the QuPwdShareDialog passed to create. The constructor is private, so
 * create is the public way to get one, and each instance stays bound to a single dialog.
 */
package com.norvarel.qkbase.view.dialog;

import com.norvarel.qukan.utils.network.RequestManager;

final class PwdShareResponseListener implements RequestManager.ResponseListener {

    private final QuPwdShareDialog dialog;

    private PwdShareResponseListener(QuPwdShareDialog dialog) {
        this.dialog = dialog;
    }

    public static RequestManager.ResponseListener create(QuPwdShareDialog dialog) {
        return new PwdShareResponseListener(dialog);
    }

    private static RequestManager.ResponseListener newListener(QuPwdShareDialog dialog) {
        return new PwdShareResponseListener(dialog);
    }

    @Override
    public void onResponse(boolean success, int code, int type, String message, Object data) {
        this.dialog.onInviteOptionLoaded(success, code, type, message, data);
    }

}
