/*
 * Shared, stateless completion Action for loadImage(ImageView, String); it only delegates to
 * CardImageLoader.onLoadComplete, whose body is empty.
 */
package com.norvarel.qukan.card;

final class LoadCompleteAction implements io.reactivex.functions.Action {
  private static final LoadCompleteAction INSTANCE = new LoadCompleteAction();

  private LoadCompleteAction() {
  }

  public static io.reactivex.functions.Action getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    com.norvarel.qukan.card.CardImageLoader.onLoadComplete();
  }
}
