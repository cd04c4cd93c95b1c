/*
 * Shared RxJava Consumer for error callbacks: it casts each item to Throwable and prints its stack
 * trace, and getInstance always returns the same object.
 */
package com.norvarel.qukan.card;

final class StackTraceConsumer implements io.reactivex.functions.Consumer {
  private static final StackTraceConsumer INSTANCE = new StackTraceConsumer();

  private StackTraceConsumer() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) throws Exception {
    ((Throwable) throwable).printStackTrace();
  }
}
