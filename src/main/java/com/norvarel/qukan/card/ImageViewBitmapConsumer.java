package com.norvarel.qukan.card;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewBitmapConsumer implements a.a.f.g {
  private final ImageView view;

  private ImageViewBitmapConsumer(ImageView view) {
    this.view = view;
  }

  public static a.a.f.g create(ImageView view) {
    return new ImageViewBitmapConsumer(view);
  }

  @Override
  public void accept(Object o) {
    view.setImageBitmap((Bitmap) o);
  }
}
