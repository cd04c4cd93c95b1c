/*
 * Stateless, shared RxJava Predicate that passes a card when the static CardManager.isPendingCard
 * accepts it; each item is cast to CardModel.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

final class ValidCardPredicate implements io.reactivex.functions.Predicate {
  private static final ValidCardPredicate INSTANCE = new ValidCardPredicate();

  private ValidCardPredicate() {
  }

  public static io.reactivex.functions.Predicate getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean test(Object card) throws Exception {
    return CardManager.isPendingCard((CardModel) card);
  }
}
