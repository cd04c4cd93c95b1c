/*
 * Main-thread onNext Consumer for loadBackground; it casts the emitted item to a Bitmap and passes
 * it, with the captured view, to CardImageLoader.setViewBackground.
 */
package com.norvarel.qukan.card;

import android.graphics.Bitmap;
import android.view.View;

final class ViewBackgroundConsumer implements io.reactivex.functions.Consumer {
  private final View view;

  private ViewBackgroundConsumer(View view) {
    this.view = view;
  }

  public static io.reactivex.functions.Consumer create(View view) {
    return new ViewBackgroundConsumer(view);
  }

  @Override
  public void accept(Object bitmap) throws Exception {
    com.norvarel.qukan.card.CardImageLoader.setViewBackground(view, (Bitmap) bitmap);
  }
}
