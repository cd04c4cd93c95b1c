/*
 * Wraps a TokenRedDialog as a Runnable from create; each run calls the dialog's onOpenClicked, so
 * it can go wherever a Runnable is accepted.
 */
package com.norvarel.qkbase.view.dialog;

final class TokenRedRunnable implements Runnable {

  private final TokenRedDialog dialog;

  private TokenRedRunnable(TokenRedDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void run() {
    dialog.onOpenClicked();
  }

  public static Runnable create(TokenRedDialog dialog) {
    return new TokenRedRunnable(dialog);
  }

  private static Runnable newInstance(TokenRedDialog dialog) {
    return new TokenRedRunnable(dialog);
  }
}
