/*
 * Runnable from create that invokes onLoginSuccessRefresh on the captured MainActivity each time
 * it is run.
 */
package com.norvarel.qkbase.view.activity;

final class MainActivityStartRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityStartRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityStartRunnable(activity);
  }

  @Override
  public void run() {
    activity.onLoginSuccessRefresh();
  }
}
