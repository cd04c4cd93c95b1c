package com.norvarel.qukan.card;

import android.graphics.Bitmap;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * One shared instance with no state. The input must be a Bitmap, or the cast throws.
 */
final class BitmapConsumer implements a.a.f.g {

   private static final BitmapConsumer INSTANCE = new BitmapConsumer();

   private BitmapConsumer() {}

   public static a.a.f.g getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      JsonUtils.onBitmapLoaded((Bitmap) o);
   }
}
