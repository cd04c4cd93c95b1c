package com.norvarel.qukan.card;

/**
 * Shared error handler that only prints the stack trace. The item must be a Throwable.
 */
final class StackTraceConsumer implements a.a.f.g {
  private static final StackTraceConsumer INSTANCE = new StackTraceConsumer();

  private StackTraceConsumer() {
  }

  public static a.a.f.g getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) throws Exception {
    ((Throwable) throwable).printStackTrace();
  }
}
