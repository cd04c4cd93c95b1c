/*
 * RxJava mapping function holding one ImageView and a key fixed at construction. Each String input
 * is passed with them to CardImageLoader.fetchBitmapFromView, and that call's result becomes the
 * output, so one instance serves one view.
 */
package com.norvarel.qukan.card;

import android.widget.ImageView;


final class ImageLoadFunction implements io.reactivex.functions.Function {

   private final ImageView view;
   private final String key;


   private ImageLoadFunction(ImageView view, String key) {
      this.view = view;
      this.key = key;
   }

   public static io.reactivex.functions.Function of(ImageView view, String key) {
      return new ImageLoadFunction(view, key);
   }

   private static io.reactivex.functions.Function createInstance(ImageView view, String key) {
      return new ImageLoadFunction(view, key);
   }

   @Override
   public Object apply(Object value) throws Exception {
      return CardImageLoader.fetchBitmapFromView(this.view, this.key, (String) value);
   }
}
