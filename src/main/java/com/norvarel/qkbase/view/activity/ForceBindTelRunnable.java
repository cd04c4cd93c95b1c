/*
 * Runnable that calls openMainTab on the ForceBindTelActivity captured by create, so that call can
 * be posted or deferred.
 */
package com.norvarel.qkbase.view.activity;

final class ForceBindTelRunnable implements Runnable {
  private final ForceBindTelActivity activity;

  private ForceBindTelRunnable(ForceBindTelActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(ForceBindTelActivity activity) {
    return new ForceBindTelRunnable(activity);
  }

  @Override
  public void run() {
    activity.openMainTab();
  }
}
