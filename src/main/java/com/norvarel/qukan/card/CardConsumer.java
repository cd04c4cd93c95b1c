package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

/**
 * Passes each emitted item to the manager's showCard. The item must be a CardModel, otherwise the
 * cast throws.
 */
final class CardConsumer implements a.a.f.g {
  private final CardManager handler;

  private CardConsumer(CardManager manager) {
    this.handler = manager;
  }

  public static a.a.f.g create(CardManager manager) {
    return new CardConsumer(manager);
  }

  private static a.a.f.g createWrapped(CardManager manager) {
    return new CardConsumer(manager);
  }

  @Override
  public void accept(Object card) throws Exception {
    handler.showCard((CardModel) card);
  }
}
