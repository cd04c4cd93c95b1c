/*
 * Adapts BindWechatActivity.DelayedReturnThread.finishPendingAuth to Runnable, passing it the
 * activity captured by create, so the call can be posted and run later.
 */
package com.norvarel.qkbase.view.activity;

final class BindWechatRunnable implements Runnable {
  private final BindWechatActivity activity;

  private BindWechatRunnable(BindWechatActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(BindWechatActivity activity) {
    return new BindWechatRunnable(activity);
  }

  @Override
  public void run() {
    BindWechatActivity.DelayedReturnThread.finishPendingAuth(activity);
  }
}
