/*
 * Shared, stateless completion Action for loadBackground; it only calls
 * CardImageLoader.onViewBgComplete, whose body is empty.
 */
package com.norvarel.qukan.card;

final class ViewLoadCompleteAction implements io.reactivex.functions.Action {
  private static final ViewLoadCompleteAction INSTANCE = new ViewLoadCompleteAction();

  private ViewLoadCompleteAction() {
  }

  public static io.reactivex.functions.Action getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    com.norvarel.qukan.card.CardImageLoader.onViewBgComplete();
  }
}
