/*
 * onSubscribe Consumer for loadImage(ImageView, String); it stores the Disposable in
 * CardImageLoader.viewLoadDisposable so that the method can return it, and each new call
 * overwrites the stored value.
 */
package com.norvarel.qukan.card;

final class ViewLoadDisposableSetter implements io.reactivex.functions.Consumer {
  private static final ViewLoadDisposableSetter INSTANCE = new ViewLoadDisposableSetter();

  private ViewLoadDisposableSetter() {
  }

  public static io.reactivex.functions.Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object disposable) throws Exception {
    com.norvarel.qukan.card.CardImageLoader.setViewLoadDisposable((io.reactivex.disposables.Disposable) disposable);
  }
}
