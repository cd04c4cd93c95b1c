/*
 * Instances come only from the static create factory, which captures the MainActivity so the call
 * can be posted and run later.
 */
package com.norvarel.qkbase.view.activity;

/**
 * Runs callSetupTabs on the held activity when executed.
 */
final class MainActivityCheckRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityCheckRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityCheckRunnable(activity);
  }

  @Override
  public void run() {
    activity.callSetupTabs();
  }
}
