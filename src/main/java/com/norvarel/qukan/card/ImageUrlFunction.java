package com.norvarel.qukan.card;

import android.widget.ImageView;


/**
 * Holds a view and a key, so each call site gets a new instance. Each String input goes to
 * CardImageLoader.fetchBitmap.
 */
final class ImageUrlFunction implements io.reactivex.functions.Function {

   private final ImageView view;
   private final String key;


   private ImageUrlFunction(ImageView view, String key) {
      this.view = view;
      this.key = key;
   }

   public static io.reactivex.functions.Function of(ImageView view, String key) {
      return new ImageUrlFunction(view, key);
   }

   private static io.reactivex.functions.Function createInstance(ImageView view, String key) {
      return new ImageUrlFunction(view, key);
   }

   @Override
   public Object apply(Object value) {
      try {
         return CardImageLoader.fetchBitmap(this.view, this.key, (String) value);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The erased cast to T lets checked exceptions from fetchBitmap leave through apply without
    * being wrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
