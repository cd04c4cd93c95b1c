/*
 * Runnable from create that calls onStartPageFinished on the captured MainActivity when a thread
 * or Handler runs it.
 */
package com.norvarel.qkbase.view.activity;

final class MainActivityInnerRunnable implements Runnable {
  private final MainActivity target;

  private MainActivityInnerRunnable(MainActivity target) {
    this.target = target;
  }

  public static Runnable create(MainActivity target) {
    return new MainActivityInnerRunnable(target);
  }

  @Override
  public void run() {
    target.onStartPageFinished();
  }
}
