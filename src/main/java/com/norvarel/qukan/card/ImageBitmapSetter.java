package com.norvarel.qukan.card;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

final class ImageBitmapSetter implements a.a.f.g {

   private final ImageView view;


   private ImageBitmapSetter(ImageView view) {
      this.view = view;
   }

   public static a.a.f.g of(ImageView view) {
      return new ImageBitmapSetter(view);
   }

   private static a.a.f.g createInstance(ImageView view) {
      return new ImageBitmapSetter(view);
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      // Calls setImageBitmap directly, so this must run on the thread that owns the view.
      this.view.setImageBitmap((Bitmap) o);
   }
}
