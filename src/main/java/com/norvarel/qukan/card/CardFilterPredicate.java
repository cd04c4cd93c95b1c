package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

/**
 * Keeps only cards for which the given manager's needsMoreShows returns true. It holds the manager
 * for as long as it lives.
 */
final class CardFilterPredicate implements a.a.f.r {
  private final CardManager manager;

  private CardFilterPredicate(CardManager manager) {
    this.manager = manager;
  }

  public static a.a.f.r create(CardManager manager) {
    return new CardFilterPredicate(manager);
  }

  private static a.a.f.r createWrapped(CardManager manager) {
    return new CardFilterPredicate(manager);
  }

  @Override
  public boolean test(Object card) throws Exception {
    return manager.needsMoreShows((CardModel) card);
  }
}
