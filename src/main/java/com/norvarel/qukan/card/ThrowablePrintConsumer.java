/*
 * Shared, stateless error Consumer that casts each item to Throwable and prints its stack trace;
 * the private constructor keeps one instance.
 */
package com.norvarel.qukan.card;

import io.reactivex.functions.Consumer;

final class ThrowablePrintConsumer implements Consumer {
  private static final ThrowablePrintConsumer INSTANCE = new ThrowablePrintConsumer();

  private ThrowablePrintConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) {
    ((Throwable) throwable).printStackTrace();
  }
}
