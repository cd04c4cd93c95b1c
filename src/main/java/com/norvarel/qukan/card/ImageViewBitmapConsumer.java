/*
 * RxJava Consumer that casts each emitted item to a Bitmap and sets it on the captured ImageView;
 * loadImage(ImageView, String) uses it on the main thread.
 */
package com.norvarel.qukan.card;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewBitmapConsumer implements io.reactivex.functions.Consumer {
  private final ImageView view;

  private ImageViewBitmapConsumer(ImageView view) {
    this.view = view;
  }

  public static io.reactivex.functions.Consumer create(ImageView view) {
    return new ImageViewBitmapConsumer(view);
  }

  @Override
  public void accept(Object bitmap) {
    view.setImageBitmap((Bitmap) bitmap);
  }
}
