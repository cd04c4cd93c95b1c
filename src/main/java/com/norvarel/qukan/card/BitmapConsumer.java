/*
 * Shared stateless RxJava consumer that casts each emitted item to Bitmap and passes it to
 * CardImageLoader.consumeBitmap; any other item type throws ClassCastException.
 */
package com.norvarel.qukan.card;

import android.graphics.Bitmap;


final class BitmapConsumer implements io.reactivex.functions.Consumer {

   private static final BitmapConsumer INSTANCE = new BitmapConsumer();

   private BitmapConsumer() {}

   public static io.reactivex.functions.Consumer getInstance() {
      return INSTANCE;
   }

   @Override
   public void accept(Object bitmap) throws Exception {
      CardImageLoader.consumeBitmap((Bitmap) bitmap);
   }
}
