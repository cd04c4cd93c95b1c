package com.norvarel.qkbase.view.activity;

/**
 * Calls onStartPageFinished on the held target when run.
 */
final class MainActivityInnerRunnable implements Runnable {
  private final MainActivity$1 target;

  private MainActivityInnerRunnable(MainActivity$1 target) {
    this.target = target;
  }

  public static Runnable create(MainActivity$1 target) {
    return new MainActivityInnerRunnable(target);
  }

  @Override
  public void run() {
    target.onStartPageFinished();
  }
}
