package com.norvarel.qkbase.view.activity;

/**
 * Runs MainActivity$1.callSetupTabs for the held activity when executed.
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
    MainActivity$1.callSetupTabs(activity);
  }
}
