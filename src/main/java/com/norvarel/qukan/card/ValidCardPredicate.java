package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

/**
 * Stateless filter that keeps only cards CardManager.isPendingCard accepts. One shared instance
 * serves every caller.
 */
final class ValidCardPredicate implements a.a.f.r {
  private static final ValidCardPredicate INSTANCE = new ValidCardPredicate();

  private ValidCardPredicate() {
  }

  public static a.a.f.r getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean test(Object card) throws Exception {
    return CardManager.isPendingCard((CardModel) card);
  }
}
