/*
 * Shared, stateless error Consumer that casts the item to Throwable and prints its stack trace; an
 * item that is not a Throwable fails the cast.
 */
package com.norvarel.qukan.card;

final class StackPrintConsumer implements io.reactivex.functions.Consumer {
  private static final StackPrintConsumer INSTANCE = new StackPrintConsumer();

  private StackPrintConsumer() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object throwable) {
    ((Throwable) throwable).printStackTrace();
  }
}
