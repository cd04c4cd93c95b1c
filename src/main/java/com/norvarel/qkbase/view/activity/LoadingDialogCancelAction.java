/*
 * RxJava Action that cancels the NetworkStatusDialog captured by create each time it is run.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

final class LoadingDialogCancelAction implements io.reactivex.functions.Action {
  private final NetworkStatusDialog dialog;

  private LoadingDialogCancelAction(NetworkStatusDialog dialog) {
    this.dialog = dialog;
  }

  public static io.reactivex.functions.Action create(NetworkStatusDialog dialog) {
    return new LoadingDialogCancelAction(dialog);
  }

  @Override
  public void run() {
    dialog.cancel();
  }
}
