/*
 * Adapts a QKApp to Runnable, so each run() call invokes its runBackgroundTask on the running
 * thread.
 */
package com.norvarel.qukan.app;

final class BackgroundTask implements Runnable {

  private final QKApp app;

  private BackgroundTask(QKApp app) {
    this.app = app;
  }

  public static Runnable of(QKApp app){

    return new BackgroundTask(app);
  }

  @Override
  public void run() {
    app.runBackgroundTask();
  }

}
