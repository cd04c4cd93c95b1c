/*
 * Lets an Android dialog report its dismissal to an InvitationActivity through the standard
 * DialogInterface.OnDismissListener interface, holding the activity in a final field so each event
 * reaches the same instance.
 */
package com.norvarel.qkbase.view.activity;

import android.content.DialogInterface;

/**
 * Forwards the dismiss event to onDialogDismiss on the activity fixed at creation.
 */
final class InvitationDismissListener implements DialogInterface.OnDismissListener {
    private final InvitationActivity activity;

    private InvitationDismissListener(InvitationActivity invitationActivity) {
        this.activity = invitationActivity;
    }

    public static DialogInterface.OnDismissListener create(InvitationActivity invitationActivity) {
        return new InvitationDismissListener(invitationActivity);
    }

    private static DialogInterface.OnDismissListener newInstance(InvitationActivity invitationActivity) {
        return new InvitationDismissListener(invitationActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The DialogInterface argument is passed on untouched, so onDialogDismiss receives the
        // same dialog object that fired the event.
        this.activity.onDialogDismiss(dialogInterface);
    }
}
