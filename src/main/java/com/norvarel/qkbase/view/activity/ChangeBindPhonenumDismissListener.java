/*
 * Lets a dialog's dismiss callback forward the dismissed DialogInterface to
 * onVerificationDialogDismiss on the ChangeBindPhonenumActivity captured through the static create
 * factory.
 */
package com.norvarel.qkbase.view.activity;

import android.content.DialogInterface;

final class ChangeBindPhonenumDismissListener implements DialogInterface.OnDismissListener {
  private final ChangeBindPhonenumActivity activity;

  private ChangeBindPhonenumDismissListener(ChangeBindPhonenumActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnDismissListener create(ChangeBindPhonenumActivity activity) {
    return new ChangeBindPhonenumDismissListener(activity);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.onVerificationDialogDismiss(dialog);
  }
}
