/*
 * Dialog key listener that hands the dialog, key code and event to ShareActivity.onDialogKey and
 * returns its answer, which decides whether the key event counts as consumed.
 */
package com.norvarel.qkbase.view.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ShareActivityKeyListener implements DialogInterface.OnKeyListener {
  private final ShareActivity activity;

  private ShareActivityKeyListener(ShareActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnKeyListener create(ShareActivity activity) {
    return new ShareActivityKeyListener(activity);
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return activity.onDialogKey(dialog, keyCode, event);
  }
}
