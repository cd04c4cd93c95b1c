/*
 * Runnable that calls finishStartPage on the StartPage captured by create when it is run.
 */
package com.norvarel.qkbase.view.activity;

final class StartPageFinishRunnable implements Runnable {
  private final StartPage page;

  private StartPageFinishRunnable(StartPage page) {
    this.page = page;
  }

  public static Runnable create(StartPage page) {
    return new StartPageFinishRunnable(page);
  }

  @Override
  public void run() {
    page.finishStartPage();
  }
}
