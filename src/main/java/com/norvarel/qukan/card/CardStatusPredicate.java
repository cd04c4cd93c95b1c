/*
 * Stateless, shared RxJava Predicate that passes a card when the static CardManager.isActivityCard
 * accepts it; getInstance always returns the same object.
 */
package com.norvarel.qukan.card;

import com.norvarel.qukan.model.CardModel;

final class CardStatusPredicate implements io.reactivex.functions.Predicate {
  private static final CardStatusPredicate INSTANCE = new CardStatusPredicate();

  private CardStatusPredicate() {
  }

  public static io.reactivex.functions.Predicate getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean test(Object card) throws Exception {
    return CardManager.isActivityCard((CardModel) card);
  }

}
