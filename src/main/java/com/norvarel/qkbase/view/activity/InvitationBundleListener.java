/*
 * Lets RedEnvelopeParams report a confirmed Bundle back to an InvitationActivity while seeing only
 * its BundleListener interface. The activity is held in a final field, so every callback reaches
 * the same instance.
 */
package com.norvarel.qkbase.view.activity;

import android.os.Bundle;

import com.norvarel.qkbase.redenvelope.RedEnvelopeParams;

/**
 * Passes bundles to mergeExtras on the activity that was fixed at creation.
 */
final class InvitationBundleListener implements RedEnvelopeParams.BundleListener {
    private final InvitationActivity activity;

    private InvitationBundleListener(InvitationActivity invitationActivity) {
        this.activity = invitationActivity;
    }

    public static RedEnvelopeParams.BundleListener create(InvitationActivity invitationActivity) {
        return new InvitationBundleListener(invitationActivity);
    }

    private static RedEnvelopeParams.BundleListener newInstance(InvitationActivity invitationActivity) {
        return new InvitationBundleListener(invitationActivity);
    }

    @Override
    public void onConfirm(Bundle bundle) {
        // The Bundle is passed by reference, without a copy or a null check, so whatever
        // mergeExtras does with null or later changes to the bundle applies.
        this.activity.mergeExtras(bundle);
    }
}
