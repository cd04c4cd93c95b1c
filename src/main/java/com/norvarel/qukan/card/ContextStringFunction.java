package com.norvarel.qukan.card;

import android.content.Context;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Holds a context and a key. Each String input goes to JsonUtils.loadWithContext, and the result
 * becomes the output.
 */
final class ContextStringFunction implements a.a.f.h {

   private final Context context;
   private final String key;


   private ContextStringFunction(Context context, String key) {
      this.context = context;
      this.key = key;
   }

   public static a.a.f.h of(Context context, String key) {
      return new ContextStringFunction(context, key);
   }

   private static a.a.f.h createInstance(Context context, String key) {
      return new ContextStringFunction(context, key);
   }

   @Override
   @LambdaForm$Hidden
   public Object apply(Object o) {
      return JsonUtils.loadWithContext(this.context, this.key, (String) o);
   }
}
