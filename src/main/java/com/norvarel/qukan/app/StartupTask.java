/*
 * Adapts a QKApp to Runnable, so each run() call invokes its runStartupTask on the running thread.
 */
package com.norvarel.qukan.app;

final class StartupTask implements Runnable {

  private final QKApp app;

  private StartupTask(QKApp app) {
    this.app = app;
  }

  public static Runnable of(QKApp app){

    return new StartupTask(app);
  }

  @Override
  public void run() {
    app.runStartupTask();
  }

}
