/*
 * Forwards a ConfirmResultDialog result click to the V2FindPwdActivity captured by create. The
 * clicked int value goes unchanged to navigateToMainLogin, and the listener keeps a strong
 * reference to that activity.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.ConfirmResultDialog;

final class FindPwdResultClickListener implements ConfirmResultDialog.OnResultClickListener {
    private final V2FindPwdActivity activity;

    private FindPwdResultClickListener(V2FindPwdActivity activity) {
        this.activity = activity;
    }

    public static ConfirmResultDialog.OnResultClickListener create(V2FindPwdActivity activity) {
        return new FindPwdResultClickListener(activity);
    }

    @Override
    public void onResultClick(int val) {
        activity.navigateToMainLogin(val);
    }
}
