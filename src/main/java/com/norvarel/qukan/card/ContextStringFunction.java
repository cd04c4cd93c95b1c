package com.norvarel.qukan.card;

import android.content.Context;


/**
 * Holds a context and a key. Each String input goes to CardImageLoader.downloadAndCacheAlt, and the result
 * becomes the output.
 */
final class ContextStringFunction implements io.reactivex.functions.Function {

   private final Context context;
   private final String key;


   private ContextStringFunction(Context context, String key) {
      this.context = context;
      this.key = key;
   }

   public static io.reactivex.functions.Function of(Context context, String key) {
      return new ContextStringFunction(context, key);
   }

   private static io.reactivex.functions.Function createInstance(Context context, String key) {
      return new ContextStringFunction(context, key);
   }

   @Override
   public Object apply(Object value) throws Exception {
      return CardImageLoader.downloadAndCacheAlt(this.context, this.key, (String) value);
   }
}
