/*
 * Adapts a QKApp to Runnable, so each run() call invokes its runIdleTask on the running thread.
 */
package com.norvarel.qukan.app;

final class IdleTask implements Runnable {

  private final QKApp app;

  private IdleTask(QKApp app) {
    this.app = app;
  }

  public static Runnable of(QKApp app){

    return new IdleTask(app);
  }

  @Override
  public void run() {
    app.runIdleTask();
  }

}
