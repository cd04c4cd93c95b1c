/*
 * Error Consumer for loadBackground; it prints the stack trace of the Throwable, so a failed fetch
 * leaves the view's background unchanged.
 */
package com.norvarel.qukan.card;

final class ThrowableTraceConsumer implements io.reactivex.functions.Consumer {
  private static final ThrowableTraceConsumer INSTANCE = new ThrowableTraceConsumer();

  private ThrowableTraceConsumer() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) {
    ((Throwable) throwable).printStackTrace();
  }
}
