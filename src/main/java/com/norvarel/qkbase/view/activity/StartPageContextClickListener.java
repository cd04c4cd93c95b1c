/*
 * Dialog button listener that passes the Context captured at creation, together with the dialog
 * and the index of the pressed button, to StartPage.onPermissionSettings.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Context;
import android.content.DialogInterface;

final class StartPageContextClickListener implements DialogInterface.OnClickListener {
  private final StartPage page;

  private final Context context;

  private StartPageContextClickListener(StartPage page, Context context) {
    this.page = page;
    this.context = context;
  }

  public static DialogInterface.OnClickListener create(StartPage page, Context context) {
    return new StartPageContextClickListener(page, context);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    page.onPermissionSettings(context, dialog, which);
  }
}
