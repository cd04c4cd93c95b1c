package com.norvarel.qukan.card;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Holds one ImageView and passes every Bitmap it receives to JsonUtils.applyBitmap for that view.
 */
final class ImageBitmapApplier implements a.a.f.g {

   private final ImageView view;


   private ImageBitmapApplier(ImageView view) {
      this.view = view;
   }

   public static a.a.f.g of(ImageView view) {
      return new ImageBitmapApplier(view);
   }

   private static a.a.f.g createInstance(ImageView view) {
      return new ImageBitmapApplier(view);
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      JsonUtils.applyBitmap(this.view, (Bitmap) o);
   }
}
