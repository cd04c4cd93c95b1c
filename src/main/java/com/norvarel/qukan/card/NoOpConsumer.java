/*
 * Shared, stateless Consumer that forwards every item to DialogManager.noOp; the private
 * constructor keeps INSTANCE as the only instance.
 */
package com.norvarel.qukan.card;

final class NoOpConsumer implements io.reactivex.functions.Consumer {
  private static final NoOpConsumer INSTANCE = new NoOpConsumer();

  private NoOpConsumer() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object o) throws Exception {
    DialogManager.noOp(o);
  }
}
