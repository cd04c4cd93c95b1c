/*
 * Forwards dialog dismissals to a DialogManager. Each onDismissed call goes to the owner's
 * onDialogDismissed, which drops the dialog from the queue and shows the next queued dialog that
 * matches the current activity.
 */
package com.norvarel.qukan.card;

import com.norvarel.qkbase.view.dialog.DialogPresenter;

final class DialogDismissCallback implements DialogPresenter.DismissListener {
  private final DialogManager owner;

  private DialogDismissCallback(DialogManager manager) {
    this.owner = manager;
  }

  public static DialogPresenter.DismissListener create(DialogManager manager) {
    return new DialogDismissCallback(manager);
  }

  private static DialogPresenter.DismissListener createWrapped(DialogManager manager) {
    return new DialogDismissCallback(manager);
  }

  @Override
  public void onDismissed(DialogPresenter dialog) {
    owner.onDialogDismissed(dialog);
  }
}
