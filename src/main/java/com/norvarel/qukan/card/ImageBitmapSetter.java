/*
 * RxJava consumer bound at construction to one ImageView; it sets each emitted Bitmap directly on
 * that view with setImageBitmap, and callers create one instance per view through of.
 */
package com.norvarel.qukan.card;

import android.graphics.Bitmap;
import android.widget.ImageView;


final class ImageBitmapSetter implements io.reactivex.functions.Consumer {

   private final ImageView view;


   private ImageBitmapSetter(ImageView view) {
      this.view = view;
   }

   public static io.reactivex.functions.Consumer of(ImageView view) {
      return new ImageBitmapSetter(view);
   }

   private static io.reactivex.functions.Consumer createInstance(ImageView view) {
      return new ImageBitmapSetter(view);
   }

   @Override
   public void accept(Object bitmap) {
      this.view.setImageBitmap((Bitmap) bitmap);
   }
}
