/*
 * Adapts an ActivityCardDialog to a View.OnClickListener: create wraps the dialog, and each click
 * on a view it is attached to goes, with that view, to the dialog's onCloseClicked.
 */
package com.norvarel.qkbase.view.dialog;

import android.view.View;

final class ActivityCardClickListener implements View.OnClickListener {

  private final ActivityCardDialog dialog;

  private ActivityCardClickListener(ActivityCardDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.onCloseClicked(v);
  }

  public static View.OnClickListener create(ActivityCardDialog dialog) {
    return new ActivityCardClickListener(dialog);
  }

  private static View.OnClickListener newInstance(ActivityCardDialog dialog) {
    return new ActivityCardClickListener(dialog);
  }
}
