/*
 * Adapts a CardManager to an RxJava Consumer: each item it receives is cast to CardModel and
 * handed to the manager's showCard, so items of any other type fail with ClassCastException.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

final class CardConsumer implements io.reactivex.functions.Consumer {
  private final CardManager handler;

  private CardConsumer(CardManager manager) {
    this.handler = manager;
  }

  public static io.reactivex.functions.Consumer create(CardManager manager) {
    return new CardConsumer(manager);
  }

  private static io.reactivex.functions.Consumer createWrapped(CardManager manager) {
    return new CardConsumer(manager);
  }

  @Override
  public void accept(Object card) throws Exception {
    handler.showCard((CardModel) card);
  }
}
