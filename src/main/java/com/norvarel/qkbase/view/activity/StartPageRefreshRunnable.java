/*
 * Runnable that calls markAdReady on the StartPage captured by create when it is run.
 */
package com.norvarel.qkbase.view.activity;

final class StartPageRefreshRunnable implements Runnable {
  private final StartPage page;

  private StartPageRefreshRunnable(StartPage page) {
    this.page = page;
  }

  public static Runnable create(StartPage page) {
    return new StartPageRefreshRunnable(page);
  }

  @Override
  public void run() {
    page.markAdReady();
  }
}
