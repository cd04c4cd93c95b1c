/*
 * RxJava consumer bound to one view fixed at construction, so callers make one instance per view
 * through of. Each item must be a Bitmap, or the cast throws ClassCastException, and
 * setProportionalBitmap decides how the image is applied.
 */
package com.norvarel.qukan.card;

import android.graphics.Bitmap;
import android.widget.ImageView;


/**
 * Holds one ImageView and passes every Bitmap it receives to CardImageLoader.setProportionalBitmap for that view.
 */
final class ImageBitmapApplier implements io.reactivex.functions.Consumer {

   private final ImageView view;


   private ImageBitmapApplier(ImageView view) {
      this.view = view;
   }

   public static io.reactivex.functions.Consumer of(ImageView view) {
      return new ImageBitmapApplier(view);
   }

   private static io.reactivex.functions.Consumer createInstance(ImageView view) {
      return new ImageBitmapApplier(view);
   }

   @Override
   public void accept(Object bitmap) throws Exception {
      CardImageLoader.setProportionalBitmap(this.view, (Bitmap) bitmap);
   }
}
