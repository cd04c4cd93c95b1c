/*
 * Confirm-dialog click listener for the login screen: it captures an activity, an AccountError and
 * a token when built, and on every result click passes all three, plus the clicked type, to the
 * activity's handleErrorAction.
 */
package com.norvarel.qkbase.view.activity.login;

import com.norvarel.qkbase.view.dialog.ConfirmResultDialog;

final class LoginDialogClickListener implements ConfirmResultDialog.OnResultClickListener {
    private final V2MainLoginActivity activity;
    private final com.norvarel.qukan.lib.account.AccountError account;
    private final String token;

    private LoginDialogClickListener(V2MainLoginActivity activity, com.norvarel.qukan.lib.account.AccountError account, String token) {
        this.activity = activity;
        this.account = account;
        this.token = token;
    }

    /**
     * The captured values never change after creation, so a different token or error needs a new
     * listener.
     */
    public static ConfirmResultDialog.OnResultClickListener create(V2MainLoginActivity activity, com.norvarel.qukan.lib.account.AccountError account, String token) {
        return new LoginDialogClickListener(activity, account, token);
    }

    @Override
    public void onResultClick(int type) {
        // The type from ConfirmResultDialog is passed to handleErrorAction unchanged.
        activity.handleErrorAction(this.account, this.token, type);
    }
}
