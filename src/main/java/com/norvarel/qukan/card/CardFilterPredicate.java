/*
 * RxJava Predicate that keeps a card only when the wrapped CardManager's needsMoreShows returns
 * true for it. Each item is cast to CardModel, so items of another type throw ClassCastException.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

final class CardFilterPredicate implements io.reactivex.functions.Predicate {
  private final CardManager manager;

  private CardFilterPredicate(CardManager manager) {
    this.manager = manager;
  }

  public static io.reactivex.functions.Predicate create(CardManager manager) {
    return new CardFilterPredicate(manager);
  }

  private static io.reactivex.functions.Predicate createWrapped(CardManager manager) {
    return new CardFilterPredicate(manager);
  }

  @Override
  public boolean test(Object card) throws Exception {
    return manager.needsMoreShows((CardModel) card);
  }
}
