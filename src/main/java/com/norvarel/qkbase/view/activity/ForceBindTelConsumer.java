package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

/**
 * Casts its argument to io.reactivex.disposables.Disposable and passes it with the held dialog to
 * ForceBindTelActivity.showDialog.
 */
final class ForceBindTelConsumer implements io.reactivex.functions.Consumer {
  private final NetworkStatusDialog dialog;

  private ForceBindTelConsumer(NetworkStatusDialog dialog) {
    this.dialog = dialog;
  }

  public static io.reactivex.functions.Consumer create(NetworkStatusDialog dialog) {
    return new ForceBindTelConsumer(dialog);
  }

  @Override
  public void accept(Object disposable) {
    try {
      ForceBindTelActivity.showDialog(dialog, (io.reactivex.disposables.Disposable) disposable);
    } catch (Throwable throwable) {
      // Any throwable, checked or not, is rethrown as is and not wrapped.
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast has no runtime effect, so the original throwable propagates. The return type only
    // lets callers write throw; this method never returns.
    throw (T) thrown;
  }
}
