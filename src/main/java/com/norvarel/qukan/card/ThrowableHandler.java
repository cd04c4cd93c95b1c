package com.norvarel.qukan.card;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * One shared instance with no state. It passes every error to JsonUtils.onLoadError.
 */
final class ThrowableHandler implements a.a.f.g {

   private static final ThrowableHandler INSTANCE = new ThrowableHandler();

   private ThrowableHandler() {}

   public static a.a.f.g getInstance() {
      return INSTANCE;
   }

   @Override
   @LambdaForm$Hidden
   public void accept(Object o) {
      JsonUtils.onLoadError((Throwable) o);
   }
}
