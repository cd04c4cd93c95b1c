/*
 * Dialog button listener that forwards the dialog and the index of the pressed button to
 * StartPage.onPermissionCancel; the page is its only state.
 */
package com.norvarel.qkbase.view.activity;

import android.content.DialogInterface;

final class StartPageDialogClickListener implements DialogInterface.OnClickListener {
  private final StartPage page;

  private StartPageDialogClickListener(StartPage page) {
    this.page = page;
  }

  public static DialogInterface.OnClickListener create(StartPage page) {
    return new StartPageDialogClickListener(page);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    page.onPermissionCancel(dialog, which);
  }
}
